package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aphidmobile.flip.FlipViewController;

/**
 * The card pages of the main_v4 layout, one page at a time, flipped forward and back.
 */
public class FlipPageNewView extends FlipViewController {

	/**
	 * This two-argument constructor is the one layout inflation calls, so it has to stay.
	 */
	public FlipPageNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
