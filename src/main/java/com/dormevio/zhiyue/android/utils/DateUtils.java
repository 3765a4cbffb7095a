package com.dormevio.zhiyue.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * A time in milliseconds as the UI shows it: "刚刚" within a minute, "N分钟前" within an hour,
	 * "N小时前" within a day, else the date.
	 */
	public static String friendDate(long time) {
		// In seconds. A time in the future gives a negative value and so shows as 刚刚.
		long ago = (System.currentTimeMillis() - time) / 1000;
		if (ago < 60)
			return "刚刚";
		if (ago < 3600)
			return ago / 60 + "分钟前";
		if (ago < 24 * 3600)
			return ago / 3600 + "小时前";
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

}
