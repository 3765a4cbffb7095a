/*
 * Callback for the header's left button; both screens shown finish on it.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;

public interface FrameInterface_header_1btn {
	public void btnActionHeaderLeft(View view);
}
