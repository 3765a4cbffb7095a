package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

public class Utils {

	/** The JSON of a draft or a list of drafts; null when it can't be written. */
	public static String getJson(Object value) {
		// A write failure is logged under the tag "draft" and gives null, so callers must check
		// for null.
		try {
			return JsonWriter.writeValue(value);
		} catch (JsonFormaterException e) {
			Log.e("draft", "getJson", e);
			return null;
		}
	}
}
