/*
 * Builds the absolute addresses of the content server. Url holds the path of each API call and
 * appends it to getBase(). The gen* methods build image, audio and column addresses on the same
 * base. getBase checks the system property first on every call, and otherwise falls back to the
 * properties file, whose value is cached in a static field.
 */
package com.dormevio.zhiyue.android.api.io.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the content server. The base address is the setting "server" of
 * zhiyue-server.properties, or the system property zhiyue.server when set.
 */
public class ZhiyueUrl {

	public enum Url {
		STARTUP("/api/startup"), VERSION("/api/version"), COLUMNS("/api/columns"), CLIP("/api/clip"),
		MY_LIKED("/api/liked"), CSS("/api/css"), IMAGE_UPLOAD("/api/image/upload"),
		AUDIO_UPLOAD("/api/audio/upload"), FEEDBACK("/api/feedback"), VENDORS("/api/vendors"),
		UNBIND("/api/vendor/unbind"), USER_ME("/api/user/me"), ARTICLE("/api/article"),
		ARTICLE_COMMENTS("/api/article/comments"), ARTICLE_COMMENT("/api/article/comment"),
		ARTICLE_LIKE("/api/article/like"), ARTICLE_DISLIKE("/api/article/dislike"),
		ARTICLE_RESET("/api/article/reset"), ARTICLE_SHARE("/api/article/share"),
		ARTICLE_VIEW("/api/article/view"), SEARCH("/api/search"), PUSH("/api/push"),
		COVER("/api/cover"), COVER_HISTORY("/api/cover/history"), USER_FEED("/api/feed"),
		CONTRIB_LIST("/api/contrib/list"), CONTRIB_POST("/api/contrib/post");

		private final String path;

		Url(String path) {
			this.path = path;
		}

		public String getUrl() {
			// Example: if the base is B, ARTICLE gives B + "/api/article". The base is looked up
			// again on each call.
			return getBase() + path;
		}
	}

	/**
	 * Holds the cached "server" value. It is null until the first read. If the file lacks the key
	 * it stays null, and the file is read again on each later call.
	 */
	private static String configured;

	public static String getBase() {
		// The system property is never cached, so setting it later takes effect at once.
		String base = System.getProperty("zhiyue.server");
		if (base != null) {
			return base;
		}
		if (configured == null) {
			Properties properties = new Properties();
			try (InputStream in = ZhiyueUrl.class.getResourceAsStream("/zhiyue-server.properties")) {
				properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("zhiyue-server.properties unreadable", e);
			}
			configured = properties.getProperty("server");
		}
		return configured;
	}

	/** An image; size is a width "x" height pair, a size code, or null for the stored image. */
	public static String genImageUrl(String imgId, String size) {
		return getBase() + "/img/" + imgId + (size == null ? "" : "/" + size);
	}

	public static String genImageUrl(String imageId, int width, int height) {
		// Example: width 300 and height 200 give "/img/id/300x200". A zero or negative side drops
		// the size part entirely.
		return genImageUrl(imageId, width > 0 && height > 0 ? width + "x" + height : null);
	}

	public static String genAudioUrl(String audioId) {
		return getBase() + "/audio/" + audioId;
	}

	public static String genAppColumnUrl(String appClipId) {
		return getBase() + "/column/" + appClipId;
	}
}
