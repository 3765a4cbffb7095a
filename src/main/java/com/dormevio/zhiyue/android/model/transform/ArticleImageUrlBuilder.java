/*
 * Derives image URLs and local cache paths for article images from a width and height limit and an
 * optional local directory. With no directory, the local lookups return null and the URL base is a
 * remote host.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleImageUrlBuilder {
	final int width;
	final int height;

	final String imageLocalDir;

	public ArticleImageUrlBuilder(int width, int height, String imageLocalDir) {
		this.width = width;
		this.height = height;
		this.imageLocalDir = imageLocalDir;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String imageUrlBase() {
		return ((imageLocalDir != null) ? ("file://" + imageLocalDir) : ("http://media-host.example"));
	}

	public String getLocalImageFileName(final String remoteUrl) {
		String path = null;
		if (imageLocalDir != null) {
			// The file name uses the cache key of the bare URL, while getLocalImageUrl hashes the
			// URL prefixed with "0x0\t". The two methods therefore give different names for the
			// same URL.
			final String key = ImageCache.hashKeyForDisk(remoteUrl);
			path = imageLocalDir + File.separator + key + ".0";
		}
		return path;
	}

	public String getLocalImageUrl(final String remoteUrl) {
		String url = null;
		if (imageLocalDir != null) {
			final String key = ImageCache.hashKeyForDisk("0x0\t" + remoteUrl);
			url = "file://" + imageLocalDir + File.separator + key + ".0";
		}
		return url;
	}

	public String getImageLocalDir() {
		return imageLocalDir;
	}

	public int getImageHeigth(int imageHeight) {
		return Math.min(height, imageHeight);
	}

	public int getImageWidth(int imageWidth) {
		return Math.min(width, imageWidth);
	}

	public String getImageUrl(String imageId, ImageInfo originalImageInfo) {
		String url = null;

		// A null or empty ID gives null; without size info the URL is requested at 0 by 0.
		if ((imageId == null) || (imageId.length() == 0)) {
			url = null;
		} else if (originalImageInfo == null) {
			url = ZhiyueUrl.genImageUrl(imageId, 0, 0);
		} else {
			int newWidth = getImageWidth(originalImageInfo.getWidth());
			// Height scales with the capped width, so 800x600 with a width limit of 400 gives
			// 400x300. The height limit is not applied here.
			float ratio = (float) newWidth / (float) originalImageInfo.getWidth();
			int newHeight = (int) (originalImageInfo.getHeight() * ratio);
			url = ZhiyueUrl.genImageUrl(imageId, newWidth, newHeight);
		}

		return url;
	}

	public static String getRemoteImageUrl(ImageInfo imageInfo) {

		return ZhiyueUrl.genImageUrl(imageInfo.getImageId(), "2");
	}

	public static List<String> getRemoteImageUrls(HashMap<String, ImageInfo> imageInfos) {
		// URL order follows the map's iteration order.
		final ArrayList<String> imageUrls = new ArrayList<String>(imageInfos.size());
		for (Map.Entry<String, ImageInfo> entry : imageInfos.entrySet()) {
			imageUrls.add(getRemoteImageUrl(entry.getValue()));
		}

		return imageUrls;
	}
}
