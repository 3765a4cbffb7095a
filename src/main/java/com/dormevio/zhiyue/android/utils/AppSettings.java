package com.dormevio.zhiyue.android.utils;

/**
 * The constant is a folder name, not a path; it goes under the cache folder.
 */
public class AppSettings {
	/** Sub folder of the app cache that holds the camera and gallery pictures of new posts. */
	public static final String CONTRIB_GALLERY_DIR = "gallery";
}
