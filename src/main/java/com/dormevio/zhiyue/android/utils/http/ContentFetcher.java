/*
 * Performs authenticated HTTP calls and turns the responses into strings, parsed objects, bitmaps,
 * streams or bytes. Every request goes through a static HttpUtils method using the single
 * SnsAuthHandler built from the app and device strings. getArray and getValue hand the body text
 * to the shared JsonParser. They therefore add DataParserException to the HttpException that the
 * transport can throw.
 */
package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

public class ContentFetcher {

	final AuthHandler authHandler;
	final JsonParser jsonParser;

	public ContentFetcher(String app, String device, JsonParser jsonParser) {
		authHandler = new SnsAuthHandler(app, device);
		this.jsonParser = jsonParser;
	}

	public String getContent(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean post) throws HttpException {
		// All the Url overloads resolve the address with getUrl and then use the String overload.
		return this.getContent(url.getUrl(), params, post);
	}

	public <T> List<T> getArray(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean post, Class<T> tclass) throws HttpException,
			DataParserException {
		String content = this.getContent(url.getUrl(), params, post);
		// The parser also throws DataParserException for a null or empty body, not only for
		// malformed JSON.
		return this.jsonParser.getArray(content, tclass);
	}

	public <T> T getValue(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean post, Class<T> tclass) throws HttpException,
			DataParserException {
		String content = this.getContent(url.getUrl(), params, post);
		return this.jsonParser.getValue(content, tclass);
	}

	/**
	 * A shared empty list is substituted whenever params is null, so HttpUtils never receives a
	 * null parameter list from these methods.
	 */
	final ArrayList<NameValuePair> defaultParams = new ArrayList<NameValuePair>(
			0);

	public String getContent(String url, List<NameValuePair> params,
			boolean post) throws HttpException {
		ServerResponse response = HttpUtils.fetch(url,
				params == null ? defaultParams : params, post, authHandler);
		return response.getBody();
	}

	public String uploadAudio(ZhiyueUrl.Url url, List<NameValuePair> params) throws HttpException {
		return uploadAudio(url.getUrl(), params);
	}

	public String uploadAudio(String url, List<NameValuePair> params) throws HttpException {
		ServerResponse response = HttpUtils.uploadAudio(url,
				params == null ? defaultParams : params, authHandler);
		return response.getBody();
	}

	public String uploadImage(ZhiyueUrl.Url url, List<NameValuePair> params)
			throws HttpException {
		// The default list is substituted here as well as in the String overload, so the second
		// check there never changes anything on this path.
		return this.uploadImage(url.getUrl(), params == null ? defaultParams
				: params);
	}

	public String uploadImage(String url, List<NameValuePair> params)
			throws HttpException {
		ServerResponse response = HttpUtils.uploadImage(url, params == null ? defaultParams
				: params, authHandler);
		return response.getBody();
	}

	public Bitmap getBitmap(ZhiyueUrl.Url url) throws HttpException {
		return this.getBitmap(url.getUrl());
	}

	public Bitmap getBitmap(String url) throws HttpException {
		// Unlike the text methods, no parameters are sent; only the URL and the auth handler reach
		// HttpUtils.
		ServerResponse response = HttpUtils.fetchBitmap(url, authHandler);
		return response.getBitmap();
	}

	public boolean getStream(ZhiyueUrl.Url url, OutputStream os)
			throws HttpException {
		return this.getStream(url.getUrl(), os);
	}

	public boolean getStream(String url, OutputStream os) throws HttpException {
		ServerResponse response = HttpUtils.fetchStream(url, authHandler, os);
		// Only status 200 counts as success, so codes such as 206 or 304 return false.
		return response.getCode() == HttpStatus.SC_OK;
	}
	
	public byte[] getBinary(String url) throws HttpException {
		ServerResponse response = HttpUtils.fetchBinary(url, authHandler);
		// The byte array is taken from the response as is, with no status check here, unlike
		// getStream.
		return response.getBinary();
	}
	
	public byte[] getBinary(ZhiyueUrl.Url url) throws HttpException {
		// Same as getBinary(String) but calls HttpUtils directly; the Url is resolved with getUrl
		// like the other overloads.
		ServerResponse response = HttpUtils.fetchBinary(url.getUrl(), authHandler);
		return response.getBinary();
	}

}
