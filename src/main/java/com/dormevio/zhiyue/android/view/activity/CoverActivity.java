/*
 * Shows one cover, with its name and a full-screen image, taken from the shared ZhiyueBundle by
 * the long intent extra "valueId" (default 0). Tapping the image opens the main activity on that
 * cover's clip and closes this screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * app的封面页面。
 */
public class CoverActivity extends FrameActivity {

	private ZhiyueScopedImageFetcher imageFetcher;

	private CoverMeta coverData;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		this.init();
		this.bind();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageFetcher.setExitTasksEarly(false);

	}

	@Override
	protected void onPause() {
		super.onPause();
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private void init() {

		imageFetcher = ((ZhiyueApplication) this.getApplication()).createScopedImageFetcher();

		// The rest of init reads the name and image from the peeked object without a null check,
		// so the bundle must hold a CoverMeta under that id.
		coverData = (CoverMeta) ZhiyueBundle.getInstance().peek(getIntent().getLongExtra("valueId", 0));

		TextView header_title = (TextView) this.findViewById(R.id.cover_title);
		header_title.setText(coverData.getName());

		ImageView img = (ImageView) this.findViewById(R.id.cover_pic);
		// A blank image string skips loading; otherwise the image is requested at the display's
		// pixel width and height.
		if (StringUtils.isNotBlank(coverData.getImage())) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			imageFetcher.loadImage(coverData.getImage(), dm.widthPixels, dm.heightPixels, img);
		}
	}

	private void bind() {
		ImageView imgCover = (ImageView) this.findViewById(R.id.cover_pic);
		imgCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMain(v);
			}
		});
	}

	/**
	 * 进入主页面
	 */
	public void gotoMain(View view) {
		Intent intent = new Intent(this, ((ZhiyueApplication) this.getApplication()).getMainActivity());
		// If the main activity is already in the task, CLEAR_TOP clears the activities above it,
		// and finish removes this page. The extras pass data type "appclip" with the cover's name,
		// id and image.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("dataType", "appclip");
		intent.putExtra("title", coverData.getName());
		intent.putExtra("clipId", coverData.getId());
		intent.putExtra("imageId", coverData.getImage());
		startActivity(intent);
		finish();
	}
}
