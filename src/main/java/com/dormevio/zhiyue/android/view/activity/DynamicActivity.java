/*
 * Chooses the classes to use for the main screen and the new-post screen, driven by the app_type
 * string resource. The classes are loaded by name, so an unknown name makes the constructor throw
 * ClassNotFoundException. With "0", both names come from resources, and type becomes LIST or CARD
 * for two known main classes, staying null for any other. With "1", fixed community classes and
 * POST are used. Any other value leaves the classes and type null.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Log;

public class DynamicActivity {

	private static final String TAG = "DynamicActivity";

	public enum MainType {
		LIST, CARD, POST
	};

	MainType type;
	private Class<?> mainActivity;
	private Class<?> postNewActivity;

	public DynamicActivity(Context context) throws ClassNotFoundException {
		String app_type = context.getString(R.string.app_type);
		Log.d(TAG, "appType = " + app_type);
		if(app_type.equalsIgnoreCase("0")) {
			String main_activity_name = context.getString(R.string.main_activity_name);
			mainActivity = Class.forName(main_activity_name);
			Log.d(TAG, "main_activity_name = " + main_activity_name);
			if (main_activity_name.equals("com.dormevio.zhiyue.android.view.activity.MainActivity")) {
				type = MainType.LIST;
			} else if (main_activity_name.equals("com.dormevio.zhiyue.android.view.activity.MainV5Activity")) {
				type = MainType.CARD;
			}
			
			String post_activity_name = context.getString(R.string.post_activity_name);
			postNewActivity = Class.forName(post_activity_name);
		} else if(app_type.equals("1")) {
			Log.d(TAG, "main_activity_name = " + "CommunityActivity");
			mainActivity = Class.forName("com.dormevio.zhiyue.android.view.activity.community.CommunityActivity");
			type = MainType.POST;
			postNewActivity = Class.forName("com.dormevio.zhiyue.android.view.activity.PostNewV3Activity");
		}
	}

	/**
	 * True only for the CARD layout; false when type is null.
	 */
	public boolean needSummary() {
		return type == MainType.CARD;
	}

	public Class<?> getMainActivity() {
		return mainActivity;
	}
	
	public Class<?> getPostNewActivity() {
		return postNewActivity;
	}

	public MainType getType() {
		return type;
	}

}
