/*
 * Builds intents that reopen SplashActivity. One intent marks a draft by its class name. The other
 * names the activity by package and carries an article JSON string. MainActivityFactory's getDraft
 * and getArticleJson read these extras back.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

public class SplashActivityFactory {

	public static Intent buildIntentFromDraft(Context context, Draft draft) {
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		// Only a fixed marker and the draft's class name are stored, not the draft itself. draft
		// must be non-null because its class is read.
		notificationIntent.putExtra("draft", "draft"); 
		notificationIntent.putExtra("clazz", draft.getClass().getName());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return  notificationIntent;
	}
	
	public static Intent buildIntentFromNotify(String pkgName, String articleJson) {
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(pkgName, SplashActivity.class.getName());
		notificationIntent.setComponent(cn);
		// setFlags replaces any existing flags, so it must come before the addFlags calls.
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
		// context.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		notificationIntent.putExtra("articleJson", articleJson); 
        return notificationIntent;
	}
}
