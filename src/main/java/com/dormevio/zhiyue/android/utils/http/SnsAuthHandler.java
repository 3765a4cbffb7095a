package com.dormevio.zhiyue.android.utils.http;

import java.net.HttpURLConnection;

/**
 * Sends the app id and the device id as the X-App and X-Device headers; the server keys the
 * current user by the device.
 */
public class SnsAuthHandler implements AuthHandler {

	final String app;
	final String device;

	public SnsAuthHandler(String app, String device) {
		this.app = app;
		this.device = device;
	}

	@Override
	public void authorize(HttpURLConnection connection) {
		// setRequestProperty replaces any earlier value, so a second authorize still sends one of
		// each header.
		connection.setRequestProperty("X-App", app);
		connection.setRequestProperty("X-Device", device);
	}
}
