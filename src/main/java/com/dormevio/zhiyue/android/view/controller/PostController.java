/*
 * Coordinates an image upload with the text post. The image starts uploading as soon as it is
 * chosen, while the post waits until an uploaded image id is available. onPost records the text
 * and the userPost flag; if the image is still uploading it returns and waits, and the upload
 * success callback calls onPost again, which then submits. pictrueMust decides whether text may be
 * sent with no image. Results reach the caller through Listener, and every call to it checks for
 * null first.
 */
package com.dormevio.zhiyue.android.view.controller;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImgInfo;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.view.ayncio.ImageUploader;
import com.dormevio.zhiyue.android.view.ayncio.PostContribute;

/**
 * 用来协调图片上传任务和文字上传任务的时序
 * 
 */
public class PostController {

	public interface Listener {
		void onNoImageSelected();

		void onPostFailed(String message);

		/**
		 * 
		 * @param onPostUserAciton
		 *            true if the user has not clicked post yet
		 * @param uploadSize
		 *            size reported by the failed upload
		 */
		void onUploadImageFailed(boolean onPostUserAciton, long uploadSize);

		void onPostSuccess();
	}

	Listener listener;

	/**
	 * When this is false, text with no chosen image goes out at once; when it is true, a post with
	 * no image is refused through onNoImageSelected.
	 */
	final boolean pictrueMust; // 是否必须上传图片
	final ZhiyueModel zhiyueModel;

	boolean userSelectImage = false; // 用户是否选择图片

	ImageUploader imageUploadTask = null; // 图片上传任务
	ImgInfo uploadImageInfo = null;
	String postImageId = null;
	/**
	 * Moves UN_PROCESS → UPLOADING → UPLOAD_SUCCESS or UPLOAD_FAILED. Cancelling an upload does
	 * not reset it.
	 */
	UploadStat imageUploadStat = UploadStat.UN_PROCESS;

	boolean userPost = false; // 用户是否已发送Post
	String postText = "";
	PostContribute postContributeTask = null; // 上传文章任务

	/**
	 * The number of retryImageUpload calls still allowed. Only clearImage resets it: from 3, the
	 * fourth call does nothing.
	 */
	private int retryImageUpload = 3;

	public PostController(boolean pictrueMust, ZhiyueModel zhiyueModel) {
		this.pictrueMust = pictrueMust;
		this.zhiyueModel = zhiyueModel;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public Listener getListener() {
		return listener;
	}

	/** 用户取消图片上传 */
	protected void cancelUploadImage() {
		if (imageUploadTask != null && !imageUploadTask.isCancelled()) {
			imageUploadTask.cancel(true);
		}
		imageUploadTask = null;
		// Dropping the id makes a later post wait for the new upload instead of sending the old
		// image.
		postImageId = null;
	}

	/** 上传成功 */
	private void onUploadImageSuccess(String resourceId) {
		imageUploadStat = UploadStat.UPLOAD_SUCCESS;

		// If the image was cleared while this upload was running, its id is not kept.
		if (userSelectImage) {
			postImageId = resourceId;
		}

		// 如果上传成功前用户点击了提交, 直接提交文章
		if (userPost) {
			// postImageId is now set, so this second onPost submits the text that was stored when
			// the user tapped post.
			onPost(postText);
		}

	}

	public void clearImage() {
		cancelUploadImage();
		userSelectImage = false;
		retryImageUpload = 3;
	}

	public void startImageUpload(ImgInfo imgInfo) {
		// Any upload still running is cancelled first, so only one upload is live. A null imgInfo
		// starts nothing, but the image still counts as selected.
		cancelUploadImage();

		userSelectImage = true;
		uploadImageInfo = imgInfo;

		uploadImage();
	}

	public void retryImageUpload() {
		if (retryImageUpload != 0) {
			retryImageUpload--;
			startImageUpload(uploadImageInfo);
		}
	}

	/**
	 * 用户点击了提交按钮时调用
	 * 
	 * @param postText
	 *            正文内容
	 */
	public boolean onPost(String postText) {
		// The flag is not cleared anywhere in this class, so the upload success callback can rely
		// on it to submit the stored text.
		userPost = true;
		this.postText = postText;

		if (pictrueMust) {
			debug("pictrue first");
			return postOnPictureFirst();
		} else {
			return postOnTextFirst();
		}
	}

	/**
	 * 优先提交文字, 如果用户选择了图片再提交图片
	 * 
	 * @return true
	 */
	private boolean postOnTextFirst() {
		// 直接提交文字
		if (!userSelectImage) {
			post();
			return true;
		}

		// Once an image is chosen, text-first posting follows the same wait-for-image rules as
		// picture-first.
		return postOnPictureFirst();
	}

	/**
	 * 优先提交图片, 若用户没有选择图片拒绝提交
	 * 
	 * @return true 可以提交, false 禁止提交
	 */
	private boolean postOnPictureFirst() {
		// 已上传图片成功, 提交文字
		if (postImageId != null) {
			debug("postImageId != null");
			post();
			return true;
		}

		// 未选择图片, 拒绝提交
		if (!userSelectImage) {
			if (listener != null)
				listener.onNoImageSelected();
			return false;
		}

		// 重新上传图片, 再提交
		if (imageUploadStat == UploadStat.UPLOAD_FAILED) {
			// Tapping post after a failed upload starts the upload again, and success then submits
			// the post.
			startImageUpload(uploadImageInfo);
			return true;
		}

		// Still uploading: returns true, and the actual submit happens in onUploadImageSuccess.
		debug("postImageId == null, waiting image upload");
		return true;
	}

	private void uploadImage() {
		if (uploadImageInfo == null) {
			imageUploadStat = UploadStat.UN_PROCESS;
		} else {
			imageUploadStat = UploadStat.UPLOADING;
			imageUploadTask = new ImageUploader(zhiyueModel)
					.setCallback(new ImageUploader.Callback() {
						@Override
						public void handle(ActionMessage actionMessage,
								long fileSize) {
							// Code 0 means success, and the message then holds the uploaded
							// resource id.
							if (actionMessage.getCode() == 0) {
								debug("onUploadImageSuccess");
								onUploadImageSuccess(actionMessage.getMessage());
							} else {
								imageUploadStat = UploadStat.UPLOAD_FAILED;
								if (listener != null) {
									// The listener is told whether the failure came before or
									// after the user tapped post.
									listener.onUploadImageFailed(!userPost,
											fileSize);
								}
							}
						}
					});
			imageUploadTask.execute();
		}
	}

	/**
	 * postImageId is null when no image was uploaded, so text-only posts send it as null.
	 */
	private void post() {
		postContributeTask = new PostContribute(zhiyueModel, postImageId,
				postText).setCallback(new PostContribute.Callback() {
			@Override
			public void handle(ActionMessage actionMessage) {
				if (actionMessage.getCode() == 0) {
					if (listener != null)
						listener.onPostSuccess();
				} else {
					if (listener != null)
						listener.onPostFailed(actionMessage.getMessage());
				}
			}
		});
		postContributeTask.execute();
	}

	/**
	 * Cancels the text post if one was started, then the image upload, which also drops any
	 * uploaded image id.
	 */
	public void stopPost() {
		if (postContributeTask != null) {
			if (!postContributeTask.isCancelled()) {
				postContributeTask.cancel(true);
			}
		}
		cancelUploadImage();
	}

	// Debug output is disabled.
	private void debug(String msg) {
	}
}
