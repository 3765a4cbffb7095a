/*
 * Post composer in which the picture is required and text is optional. The header's left button
 * closes the screen and the right one posts, while two buttons open the camera or the photo album
 * through the base class. setPictureMust is empty here, so picture selection changes nothing on
 * this screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;

public class PostNewActivity extends PostNewActivityBase implements FrameInterface_header_2btn {
	final static String TAG = "PostNewActivity";

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();

	}

	@Override
	public void btnActionHeaderRight0(View v) {
		onPost();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate because the base looks up the text and image
		// views there.
		setContentView(R.layout.post_new);
		super.onCreate(savedInstanceState);

		Button takePicture = (Button) findViewById(R.id.start_camera);
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCameraActivity();
			}
		});
		
		Button peekPicture = (Button) findViewById(R.id.peek_picture);
		peekPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPhotoAlbumActivity();
			}
		});
	}

	@Override
	boolean isTextMust() {
		return false;
	}

	@Override
	void setPictureMust(boolean choosed) {

	}

	@Override
	boolean isPictureMust() {
		return true;
	}
}
