package com.dormevio.zhiyue.android.utils.http;

import java.net.HttpURLConnection;

/**
 * Adds the caller's identity to a request before it is sent.
 */
public interface AuthHandler {

	/**
	 * Called before any request data is sent, so headers set here go out with the request.
	 */
	void authorize(HttpURLConnection connection);
}
