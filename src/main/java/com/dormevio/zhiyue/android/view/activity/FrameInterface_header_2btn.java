/*
 * Adds the right header button; DraftActivity opens its clear dialog, FeedbackActivity submits.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;

public interface FrameInterface_header_2btn extends FrameInterface_header_1btn {
	public void btnActionHeaderRight0(View view);
}
