/*
 * Post composer in which text is required and the picture is optional. A dialog offers the camera
 * or the album, a counter shows the current text length, and a delete button appears only while a
 * picture is chosen. The base class calls setPictureMust after each picture result, which drives
 * that button and the pictureMust flag returned by isPictureMust.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class PostNewV2Activity extends PostNewActivityBase implements
		FrameInterface_header_2btn {

	private ImageView postImage;
	private TextView textLenView;

	private AlertDialog selectPictureDialog;
	private ImageButton deleteBtn;

	/**
	 * True while a picture is selected; updated only through setPictureMust.
	 */
	boolean pictureMust = false;

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		onPost();
	}

	public void btnSelectPicture(View v) {
		selectPictureDialog.show();
	}

	public void btnRemovePicture(View v) {
		setPictureMust(false);

		((ImageView) findViewById(R.id.share_img))
				.setImageResource(R.drawable.default_avatar);
		// The default image is set before the preview is recycled, so the ImageView never draws a
		// freed bitmap.
		recycleSelectedBitmap();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.post_new_v2);
		super.onCreate(savedInstanceState);

		deleteBtn = (ImageButton)findViewById(R.id.btn_delete);

		initSelectPictureDialog();

		textLenView = (TextView) findViewById(R.id.count_num);

		EditText input = (EditText) findViewById(R.id.edit_share_comment);
		// Both callbacks refresh the counter with the full text length, so typing "abc" shows 3.
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 显示当前文字长度
				resetInputCharCount(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 显示当前文字长度
				resetInputCharCount(s.length());
			}
		});
		input.requestFocus();
	}

	private void resetInputCharCount(int len) {
		// Appending "" turns the int into the displayed text, so 12 becomes "12".
		textLenView.setText(len + "");
	}

	@Override
	void setPictureMust(boolean choosed) {
		deleteBtn.setVisibility(choosed? View.VISIBLE : View.GONE);
		pictureMust = choosed;
	}

	@Override
	boolean isTextMust() {
		// Returning true makes post reject empty text with a toast and keep the screen open.
		return true;
	}

	@Override
	boolean isPictureMust() {
		return pictureMust;
	}

	private void initSelectPictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The back key does not close the dialog, but a touch outside it does; each button starts
		// its picker and then dismisses the dialog.
		builder.setMessage("选择图片").setCancelable(false)
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						startCameraActivity();

						selectPictureDialog.dismiss();
					}
				}).setNeutralButton("从相册中选", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						startPhotoAlbumActivity();

						selectPictureDialog.dismiss();
					}
				});

		selectPictureDialog = builder.create();
		selectPictureDialog.setCanceledOnTouchOutside(true);
	}
}
