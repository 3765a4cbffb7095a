/*
 * Composes a post of text and one picture and hands it to the upload queue as a PostDraft.
 * onCreate may restore a draft passed as JSON in the intent, filling in the preview, text and post
 * time. Pictures come from the camera or the album through startActivityForResult;
 * onActivityResult sends successful results to onSelectPicture, which finds the file path and
 * rotation, decodes a small rotated preview and records imageInfo. Posting runs post and then
 * deliever, which creates or updates postDraft and registers it with DraftManager; post then
 * starts DraftUploadService and closes the screen. Subclasses decide whether text is required and
 * react to picture changes through setPictureMust.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImgInfo;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.PostNewActivityBaseFactory;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public abstract class PostNewActivityBase extends FrameActivity implements
		FrameInterface_header_2btn {
	ImageView imageShow;

	EditText textInput;

	protected Button postButton;

	protected ZhiyueApplication zhiyueApplication;

	private final String IMAGE_TYPE = "image/*";

	protected ZhiyueModel zhiyueModel;

	/**
	 * Request codes for the camera and album results; POST_FLAG is not handled in
	 * onActivityResult.
	 */
	final static int TAKE_PICTURE_FLAG = 1;
	final static int PEEK_PICTURE_FLAG = 2;
	final static int POST_FLAG = 3;
	/**
	 * Time the camera was last launched, set in startCameraActivity.
	 */
	long captureTime = 0;

	/**
	 * Draft timestamp: restored from an incoming draft, otherwise stamped on the first delivery.
	 */
	protected long post_time = 0;

	protected String targets = "";

	/**
	 * Path and rotation of the chosen picture, or null when there is none; deliever copies it into
	 * the draft.
	 */
	ImgInfo imageInfo = null;

	/**
	 * Non-null once a draft is restored or delivered; later deliveries update this same draft
	 * instead of creating a new one.
	 */
	PostDraft postDraft = null;

	/**
	 * Preview bitmap owned by this screen; it is recycled whenever a newer preview replaces it.
	 */
	private Bitmap postBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclasses set their layout before calling this, since the views below are looked up
		// here.
		super.onCreate(savedInstanceState);

		super.initHeader2BtnSP2(R.string.title_activity_post_new,
				R.drawable.btn_style0, R.string.btn_cancel,
				R.drawable.btn_style1, R.string.btn_post);
		super.initSlidingMenu();

		textInput = (EditText) findViewById(R.id.edit_share_comment);
		imageShow = (ImageView) findViewById(R.id.share_img);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String draft = PostNewActivityBaseFactory.getDraft(intent);

			if (StringUtils.isNotBlank(draft)) {
				// A failed JSON parse is swallowed and leaves postDraft null, so the screen opens
				// empty and a later post creates a new draft.
				try {
					postDraft = new JsonParser().getValue(draft,
							PostDraft.class);
					String path = postDraft.getPath();
					if (StringUtils.isNotBlank(path)) {
						int rotate = postDraft.getRotate();
						// Type 0 matches neither request code. Unlike onSelectPicture, imageInfo
						// is kept here even if the preview fails to decode.
						onGotImageSuccess(0, path, rotate);
						imageInfo = new ImgInfo(path, rotate);
					}

					// Keeping the stored post_time lets the draft keep its original timestamp.
					post_time = postDraft.getPost_time();
					textInput.setText(postDraft.getPostText());
					// Places the cursor after the restored text.
					textInput.setSelection(textInput.length());
				} catch (DataParserException e) {

				}
			}
		}

		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();

		setPosting(false);

		ZhiyueEventTrace.goPost(this);

	}

	protected void onPeekPictueSuccess(Intent data) {
		onSelectPicture(PEEK_PICTURE_FLAG, data);
	}

	protected void onCameraSuccess(Intent data) {
		onSelectPicture(TAKE_PICTURE_FLAG, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for the two picker codes is acted on; a cancelled pick leaves the current
		// picture as it is.
		switch (requestCode) {
		case PEEK_PICTURE_FLAG:
			switch (resultCode) {
			case RESULT_OK:
				onPeekPictueSuccess(data);
				break;
			default:
				break;
			}
			break;
		case TAKE_PICTURE_FLAG:
			switch (resultCode) {
			case RESULT_OK:
				onCameraSuccess(data);
				break;
			default:
				break;
			}
			break;
		}
	}

	protected void startPhotoAlbumActivity() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(IMAGE_TYPE);

		ZhiyueEventTrace.selectPicture(this);
		startActivityForResult(intent, PEEK_PICTURE_FLAG);
	}

	/**
	 * A random UUID name gives every kept photo its own file, so the next capture cannot overwrite
	 * it.
	 */
	private String getCameraFileName() {
		return ((ZhiyueApplication) getApplication()).getSystemManager()
				.getAppGalleryDir()
				+ File.separator + UUID.randomUUID().toString() + ".jpg";
	}

	/**
	 * Fixed name: each capture writes to the same temp file, which is renamed once the result
	 * comes back.
	 */
	public String getCameraTempFileName() {
		return ((ZhiyueApplication) getApplication()).getSystemManager()
				.getAppGalleryDir()
				+ File.separator + "cutt.camera.temp.jpg";
	}

	private File getCameraTempFile() {
		return new File(getCameraTempFileName());
	}

	/**
	 * Moves the file to a fresh unique name; returns null when the file does not exist or the
	 * rename fails.
	 */
	private String renameCameraFile(String filename) {
		File tempFile = new File(filename);
		if (tempFile.exists()) {
			String realFilename = getCameraFileName();
			if (tempFile.renameTo(new File(realFilename))) {
				return realFilename;
			}
		}

		return null;
	}

	protected void startCameraActivity() {
		// 启动照相activity，获取图片
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 拍摄前删除旧的临时文件
		File cameraFile = getCameraTempFile();
		Uri uri = Uri.fromFile(cameraFile);
		// Deleting before capture matters because renameCameraFile only checks that the file
		// exists, so a leftover from an earlier shot would otherwise pass as the new photo.
		cameraFile.delete();

		captureTime = System.currentTimeMillis();
		// EXTRA_OUTPUT asks the camera app to write the full photo to the temp file rather than
		// return it in the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("orientation", 0);
		ZhiyueEventTrace.takePicture(this);
		startActivityForResult(intent, TAKE_PICTURE_FLAG);
	}

	protected void onSelectPicture(int type, Intent data) {
		// The chosen picture only replaces imageInfo when its preview decodes, so a broken file
		// keeps the earlier choice.
		ImgInfo imgInfo = getImageInfo(type, data);

		if (imgInfo != null) {
			// 图片获取成功
			if (onGotImageSuccess(type, imgInfo.getPath(), imgInfo.getRotate()))
				this.imageInfo = imgInfo;
		} else {
			// 图片获取失败
			onGotImageFailed("选择图片失败");

		}
	}

	protected void onGotImageFailed(String msg) {
		setPictureMust(false);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An album Uri is looked up in the media store. A camera result is renamed from the Uri's
	 * path, or from the temp file when the Uri has no path or no intent came back. A camera result
	 * whose intent carries no Uri gives null. Camera files get their rotation from EXIF.
	 */
	private ImgInfo getImageInfo(int type, Intent data) {
		String path = null;

		if (null != data) {
			Uri originalUri = data.getData();
			if (null != originalUri) {

				// 图片从相册选取
				if (type == PEEK_PICTURE_FLAG) {
					// 用户从图库选择图片后，会返回所选图片的Uri
					// 因为Uri不可知，因此使用Content Provider的ContentResolver对象来查找
					String[] proj = { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.ORIENTATION };

					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);

					if (null == cursor) {
						return null;
					} else {
						// Reads only the first row; the album Uri points at one image. Rotation
						// comes from the media store here, not from EXIF. An empty result or one
						// without the data column gives no image; one without the orientation
						// column counts as unrotated.
						ImgInfo imgInfo = null;
						int dataIndex = cursor
								.getColumnIndex(proj[0]);
						int oriIndex = cursor
								.getColumnIndex(proj[1]);
						if (cursor.moveToFirst() && dataIndex >= 0)
							imgInfo = new ImgInfo(cursor
									.getString(dataIndex), oriIndex < 0 ? 0 : cursor
									.getInt(oriIndex));
						cursor.close();
						return imgInfo;
					}
				} else if (type == TAKE_PICTURE_FLAG) {
					// If renaming fails, the Uri's own path is kept as it is.
					path = originalUri.getPath();

					if (path != null) {
						String filename = renameCameraFile(path);
						if (filename != null)
							path = filename;
					} else {
						path = renameCameraFile(getCameraTempFileName());
					}
				}
			}
		} else {
			if (type == TAKE_PICTURE_FLAG) {
				// 拍摄后没有返回数据时，使用默认路径下的临时文件
				path = renameCameraFile(getCameraTempFileName());
			}
		}

		// For example, a camera shot saved with EXIF ORIENTATION_ROTATE_90 becomes ImgInfo(path,
		// 90).
		return path != null ? new ImgInfo(path, getImageRotation(path)) : null;
	}

	/**
	 * Maps the four EXIF rotations to degrees; mirrored or unknown orientations, and files whose
	 * EXIF cannot be read, give 0.
	 */
	private int getImageRotation(String path) {

		int rotate = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(path);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotate = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			ZhiyueEventTrace.foundCommonReadIOException("rotate " + path);
		}

		return rotate;
	}

	/**
	 * Frees the current preview's pixels. The isRecycled check avoids recycling the same bitmap
	 * twice, and postBitmap still points at the freed bitmap afterwards.
	 */
	protected void recycleSelectedBitmap() {
		if (postBitmap != null && !postBitmap.isRecycled()) {
			postBitmap.recycle();
			// The preview bitmap is recycled once a new one is decoded, to keep only one in memory;
			// a picture that fails to decode leaves the old preview shown.
			System.gc();
		}
	}

	protected boolean onGotImageSuccess(int type, String path, int rotate) {
		// Asks ImageResizer for a sampled preview with 60 by 60 as the requested size, not the
		// full photo.
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(path, 60, 60);
		if (bitmap != null) {
			recycleSelectedBitmap();
			postBitmap = bitmap;
			Bitmap tmpBitmap = ImageResizer.rotateBitmap(postBitmap, rotate);
			// A failed rotation shows a toast and keeps the unrotated preview; when a different
			// bitmap comes back, the unrotated one is freed and replaced.
			if (tmpBitmap == null) {
				Toast.makeText(this, "图片旋转失败,使用未旋转图片", Toast.LENGTH_SHORT).show();
			} else if (tmpBitmap != postBitmap) {
				postBitmap.recycle();
				System.gc();
				postBitmap = tmpBitmap;
			}

			imageShow.setImageBitmap(postBitmap);

			// Tells the subclass a picture is now chosen; the failure path tells it the opposite
			// through onGotImageFailed.
			setPictureMust(true);
			return true;
		} else {
			onGotImageFailed("图片原始数据失效");
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPost() {
		post(isTextMust());
	}

	/**
	 * Whether post refuses empty text.
	 */
	abstract boolean isTextMust();

	/**
	 * Called with true after a preview is shown and with false after a picture fails.
	 */
	abstract void setPictureMust(boolean pictureMust);

	abstract boolean isPictureMust();

	/**
	 * manual=true is an explicit save: it toasts and flushes the draft store on a background
	 * thread, while the posting path only registers the draft and leaves it to the upload service.
	 * A new draft starts as UN_PROCESS with a fresh post_time; an existing one keeps its time and
	 * status and only gets its path, rotation, text and targets replaced.
	 */
	protected void deliever(boolean manual) {
		String path = imageInfo == null ? null: imageInfo.getPath();
		int rotate = imageInfo == null ? 0: imageInfo.getRotate();
		String postText = textInput.getText().toString();

		if (postDraft == null) {
			post_time = System.currentTimeMillis();
			postDraft = new PostDraft(post_time, targets, postText, path,
					rotate, UploadStat.UN_PROCESS);
		} else {
			postDraft.setPath(path);
			postDraft.setRotate(rotate);
			postDraft.setPostText(postText);
			postDraft.setTargets(targets);
		}

		final DraftManager draftManager = zhiyueApplication.getDraftManager();
		draftManager.addDraft(postDraft);

		if (manual) {
			Toast.makeText(PostNewActivityBase.this, "草稿已保存", Toast.LENGTH_SHORT).show();
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					draftManager.flush();
					return null;
				}
			};
			task.execute();
		}
	}

	/**
	 * 发布用户分享
	 * 
	 * @return 是否发布成功
	 */
	private boolean post(boolean requireText) {

		setPosting(true);
		String postText = textInput.getText().toString();
		// Empty text fails only when the subclass requires text; otherwise posting goes on with an
		// empty string.
		if (postText == null || postText.length() == 0) {
			// 不允许发布空文字
			if (requireText) {
				onPostFailed("不允许发布空内容");
				return false;
			} else
				textInput.setText("");
		}

		// The draft is delivered first so that postDraft is set before the service is started with
		// it.
		deliever(false);
		DraftUploadService.startService(this, postDraft, false);
		Toast.makeText(this, "已加入上传队列", Toast.LENGTH_SHORT).show();
		// super.finish() calls the parent's finish directly, so a finish override in a subclass
		// does not run here.
		super.finish();
		return true;
	}

	/**
	 * Leaves the screen open with the text as typed, so the user can correct it and retry.
	 */
	protected void onPostFailed(String msg) {
		Toast.makeText(PostNewActivityBase.this, msg, Toast.LENGTH_SHORT)
				.show();
		setPosting(false);
	}

	private void setPosting(boolean isPosting) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// The sliding menu set up in onCreate cannot be dragged while this screen is paused and is
		// re-enabled on resume.
		menu.setSlidingEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		menu.setSlidingEnabled(true);
	}

}
