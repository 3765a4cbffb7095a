/*
 * Serializes any value to a JSON string with the app's shared ObjectMapper, turning each failure
 * into a JsonFormaterException.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;

public class JsonWriter {

	public static String writeValue(Object value) throws JsonFormaterException {
		try {
			return JsonObjectMapper.getObjectMapper().writeValueAsString(value);
		} catch (Exception e) {
			// Only the message is passed on, not the caught exception itself.
			throw new JsonFormaterException("write json failed : " + e.getMessage());
		}
	}

}
