package com.dormevio.zhiyue.android.view.activity.community;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One installed activity that can take a share intent: its package, its label and the intent
 * aimed at it.
 */
public class ShareAppInfo {

	private final String pkgName;
	private final String appLabel;
	private final Intent intent;

	public ShareAppInfo(String pkgName, String appLabel, Intent intent) {
		this.pkgName = pkgName;
		this.appLabel = appLabel;
		this.intent = intent;
	}

	/**
	 * Every activity that handles the intent; each gets a copy of the intent with its component
	 * set.
	 */
	public static List<ShareAppInfo> collectAppInfo(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ShareAppInfo> infos = new ArrayList<ShareAppInfo>();
		// Flags 0 match every handling activity, not only those in the default category.
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			String pkgName = info.activityInfo.packageName;
			// Each entry gets its own copy, so the caller's intent keeps no component and each
			// entry targets only its own activity.
			Intent target = new Intent(intent);
			target.setComponent(new ComponentName(pkgName, info.activityInfo.name));
			infos.add(new ShareAppInfo(pkgName, String.valueOf(info.loadLabel(pm)), target));
		}
		// Empty when nothing handles the intent.
		return infos;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public Intent getIntent() {
		return intent;
	}
}
