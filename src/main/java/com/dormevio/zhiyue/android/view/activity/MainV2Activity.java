/*
 * Article list main screen, which only supplies the in_article_item_v2 row layout to
 * BaseListMainActivity.
 */
package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.R;

public class MainV2Activity extends BaseListMainActivity implements
		FrameInterface_header_3btn {

	@Override
	protected int getListItemLayoutResourceId() {
		return R.layout.in_article_item_v2;
	}

}
