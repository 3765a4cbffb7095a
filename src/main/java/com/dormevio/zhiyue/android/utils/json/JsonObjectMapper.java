package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The ObjectMapper shared by the app; unknown JSON properties are ignored.
 */
public class JsonObjectMapper {

	/**
	 * One shared instance, configured only here before first use, since ObjectMapper may be shared
	 * across threads once configured.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}

}
