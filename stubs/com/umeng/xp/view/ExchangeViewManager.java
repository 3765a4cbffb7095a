/*
 * Stand-in for com.umeng.xp.view.ExchangeViewManager of the Umeng exchange ads SDK, which is not
 * used here. There are no ads, so the view given is left as it is.
 */
package com.umeng.xp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.umeng.xp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(int type, View view, Drawable drawable) {
	}
}
