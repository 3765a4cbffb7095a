package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * Upload state of a draft or an image.
 */
public enum UploadStat {
	/**
	 * DraftManager drops a draft on UPLOAD_SUCCESS and counts the UPLOAD_FAILED ones.
	 */
	UN_PROCESS, UPLOADING, UPLOAD_SUCCESS, UPLOAD_FAILED,
}
