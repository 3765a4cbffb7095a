/*
 * Value holder for one bound app: its id, package name and display name, all fixed at
 * construction.
 */
package com.dormevio.zhiyue.android.service;

public class AppPackage {
	
	String appId;
	String packageName;
	String appName;
	
	public AppPackage(String appId, String packageName, String appName) {
		this.appId = appId;
		this.packageName = packageName;
		this.appName = appName;
	}
	
	public String getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}
	public String getAppName() {
		return appName;
	}
	public int getAppInt() {
		// Non-numeric or null ids fall back to 0, so "12" yields 12 and "abc" yields 0.
		int appint = 0;
		try {
			appint = Integer.parseInt(appId);
			
		} catch(Exception e) {}
		return appint;
	}
	
}
