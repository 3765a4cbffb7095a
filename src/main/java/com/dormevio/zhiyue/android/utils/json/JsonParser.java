/*
 * Converts JSON text into typed objects or lists through a Jackson ObjectMapper, and into org.json
 * objects. Instance methods use the mapper taken from JsonObjectMapper in the constructor. The
 * static Ex variants fetch that mapper on each call. Both routes end in the static getArray and
 * getValue, which take the mapper explicitly and report every failure as DataParserException.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	final ObjectMapper objectMapper;

	public JsonParser() {
		objectMapper = JsonObjectMapper.getObjectMapper();
	}

	public static <T> List<T> getArrayEx(String content, Class<T> tclass)
			throws DataParserException {
		return getArray(JsonObjectMapper.getObjectMapper(), content, tclass);
	}

	public static <T> List<T> getArray(ObjectMapper objectMapper,
			String content, Class<T> tclass) throws DataParserException {
		try {
			if (content != null && content.length() > 0) {
				// Builds an ArrayList-of-tclass type so that Jackson binds each element as tclass
				// rather than as a generic map.
				JavaType arrayType = TypeFactory.defaultInstance()
						.constructCollectionType(ArrayList.class, tclass);
				return objectMapper.readValue(content, arrayType);
			}
		} catch (IOException e) {
			// The IOException itself is not attached; only the content text appears in the
			// message.
			throw new DataParserException("get array from " + content);
		}
		// Reached only for null or empty content, which gets the same message as a read failure.
		throw new DataParserException("get array from " + content);
	}

	public <T> List<T> getArray(String content, Class<T> tclass)
			throws DataParserException {
		return getArray(objectMapper, content, tclass);
	}

	public static <T> T getValueEx(String content, Class<T> tclass)
			throws DataParserException {
		return getValue(JsonObjectMapper.getObjectMapper(), content, tclass);
	}

	public static <T> T getValue(ObjectMapper objectMapper, String content,
			Class<T> tclass) throws DataParserException {

		try {
			if (content != null && content.length() > 0) {
				return objectMapper.readValue(content, tclass);
			}
		} catch (Exception e) {
			throw new DataParserException("parser json failed : "+e.getMessage());
		}
		throw new DataParserException("content is empty");
	}

	public <T> T getValue(String content, Class<T> tclass)
			throws DataParserException {
		return getValue(objectMapper, content, tclass);
	}

	/**
	 * Returns null for null, empty or malformed text, so a null result does not say which case
	 * occurred.
	 */
	public JSONObject toJsonObject(String content) {
		if (content != null && content.length() > 0) {
			try {
				return new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Follows the same rules as toJsonObject, but for a top-level JSON array.
	 */
	public JSONArray toJsonArray(String content) {
		if (content != null && content.length() > 0) {
			try {
				return new JSONArray(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
