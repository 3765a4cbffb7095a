package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.DraftActivity;

/**
 * Starts the draft box, and builds the broadcast that tells an open draft box to reload.
 */
public class DraftActivityFactory {

	/** The action DraftActivity's PostUpdateEventReceiver listens for. */
	private static final String ACTION_UI_UPDATE = "post.intent.action.UiUpdateService";

	public static void start(Context context) {
		context.startActivity(new Intent(context, DraftActivity.class));
	}

	public static Intent buildReceiverIntent() {
		// No component or package is set, so every receiver registered for the action gets the
		// broadcast.
		return new Intent(ACTION_UI_UPDATE);
	}
}
