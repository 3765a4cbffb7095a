package com.dormevio.zhiyue.android.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, in the order they were created, so that exit can close them all.
 */
public class ActivityManager {

	private static final ActivityManager instance = new ActivityManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void add(Activity activity) {
		activities.add(activity);
	}

	/** Removes the activity; true only if it was still held, so two callers can't both win. */
	public synchronized boolean containAndRemove(Activity activity) {
		return activities.remove(activity);
	}

	/** Finishes every held activity. */
	public synchronized void exit() {
		// Clears first and finishes a copy, so a removal made while finishing cannot disturb the
		// loop, and later containAndRemove calls just return false.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			activity.finish();
		}
	}
}
