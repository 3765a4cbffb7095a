package com.dormevio.zhiyue.android.utils.http;

import android.graphics.BitmapFactory;

import com.dormevio.zhiyue.android.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls on HttpURLConnection. Every call carries the AuthHandler's identity; any
 * status other than 200 (fetchStream aside, which returns it), and any I/O failure, ends in an
 * HttpException.
 */
public class HttpUtils {

	static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds: 20 seconds to connect, 30 seconds for each read.
	 */
	static final int CONNECT_TIMEOUT = 20000;
	static final int READ_TIMEOUT = 30000;

	/** GET puts the params in the query string, POST sends them as a url-encoded form. */
	public static ServerResponse fetch(String url, List<NameValuePair> params, boolean post,
			AuthHandler authHandler) throws HttpException {
		HttpURLConnection conn = null;
		try {
			// Encoded before connecting, so an encoding failure opens no connection.
			String form = encode(params);
			if (post) {
				conn = open(url, authHandler);
				// Setting doOutput makes HttpURLConnection send a POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(CHARSET));
				out.close();
			} else {
				// Uses "&" when the url already has a query: "a?x=1" with form "y=2" gives
				// "a?x=1&y=2".
				conn = open(form.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&")
						+ form, authHandler);
			}
			// The status is always 200 here, because response() throws for any other.
			return new ServerResponse(HttpURLConnection.HTTP_OK, new String(
					readAll(response(conn)), CHARSET));
		} catch (IOException e) {
			// The IOException is wrapped, so callers handle one exception type.
			throw new HttpException(url + " : " + e, e);
		} finally {
			// Disconnecting in finally releases the connection on success and on failure.
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Multipart; the value of the "file" param is the local path of the image to send. */
	public static ServerResponse uploadImage(String url, List<NameValuePair> params,
			AuthHandler authHandler) throws HttpException {
		return upload(url, params, "file", authHandler);
	}

	/** Multipart; the value of the "data" param is the local path of the recording to send. */
	public static ServerResponse uploadAudio(String url, List<NameValuePair> params,
			AuthHandler authHandler) throws HttpException {
		return upload(url, params, "data", authHandler);
	}

	/** The bitmap is null when the answer cannot be decoded as an image. */
	public static ServerResponse fetchBitmap(String url, AuthHandler authHandler)
			throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = open(url, authHandler);
			return new ServerResponse(HttpURLConnection.HTTP_OK,
					BitmapFactory.decodeStream(response(conn)));
		} catch (IOException e) {
			throw new HttpException(url + " : " + e, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Copies the body of a 200 answer into os, which stays open; the answer keeps its status. */
	public static ServerResponse fetchStream(String url, AuthHandler authHandler, OutputStream os)
			throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = open(url, authHandler);
			// A non-200 status is returned rather than thrown, and os then receives nothing.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
				IOUtils.copy(conn.getInputStream(), os);
			return new ServerResponse(code);
		} catch (IOException e) {
			throw new HttpException(url + " : " + e, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static ServerResponse fetchBinary(String url, AuthHandler authHandler)
			throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = open(url, authHandler);
			return new ServerResponse(HttpURLConnection.HTTP_OK, readAll(response(conn)));
		} catch (IOException e) {
			throw new HttpException(url + " : " + e, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Sends the file named by the fileParam value as a file part under that name, and every other
	 * param as a text part.
	 */
	private static ServerResponse upload(String url, List<NameValuePair> params, String fileParam,
			AuthHandler authHandler) throws HttpException {
		String boundary = "----zhiyue" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = open(url, authHandler);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (NameValuePair param : params) {
				// A null value is sent as an empty part.
				String value = param.getValue() == null ? "" : param.getValue();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ param.getName() + "\"").getBytes(CHARSET));
				// Every param with this name is sent as a file, its value read as a local path.
				if (param.getName().equals(fileParam)) {
					File file = new File(value);
					out.write(("; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(CHARSET));
					// A missing file throws FileNotFoundException, which ends in an HttpException
					// like any I/O failure.
					InputStream in = new FileInputStream(file);
					try {
						IOUtils.copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write(("\r\n\r\n" + value).getBytes(CHARSET));
				}
				// The CRLF ends each part before the next boundary line.
				out.write("\r\n".getBytes(CHARSET));
			}
			// The boundary followed by "--" closes the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return new ServerResponse(HttpURLConnection.HTTP_OK, new String(
					readAll(response(conn)), CHARSET));
		} catch (IOException e) {
			throw new HttpException(url + " : " + e, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, AuthHandler authHandler) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		authHandler.authorize(conn);
		return conn;
	}

	/** The body of a 200 answer. */
	private static InputStream response(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// The error body is never read; the message carries only the status and the url.
			throw new HttpException("HTTP " + code + " from " + conn.getURL());
		}
		return conn.getInputStream();
	}

	/** name=value pairs joined by "&"; a null value is sent empty. */
	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : params) {
			if (form.length() > 0)
				form.append('&');
			// URLEncoder encodes a space as "+", as form encoding expects.
			form.append(URLEncoder.encode(param.getName(), CHARSET)).append('=');
			// Values "1" and null for a and b give "a=1&b=".
			if (param.getValue() != null)
				form.append(URLEncoder.encode(param.getValue(), CHARSET));
		}
		return form.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		IOUtils.copy(in, bytes);
		// The stream is closed once it has been fully read.
		in.close();
		return bytes.toByteArray();
	}
}
