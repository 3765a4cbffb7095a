/*
 * Callbacks a screen implements for its four footer buttons, numbered from 0.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;

public interface FrameInterface_footer {
	public void btnActionFooter0(View view);
	public void btnActionFooter1(View view);
	public void btnActionFooter2(View view);
	public void btnActionFooter3(View view);
}
