/*
 * Left button plus two right buttons, matching the btn_header_right_0 and btn_header_right_1 views
 * used by initHeader3Btn.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;

public interface FrameInterface_header_3btn extends FrameInterface_header_1btn {
	public void btnActionHeaderRight0(View view);
	public void btnActionHeaderRight1(View view);
}
