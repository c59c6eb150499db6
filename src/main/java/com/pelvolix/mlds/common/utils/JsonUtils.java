/*
 * Gson helpers for reading a reply body.
 */
package com.pelvolix.mlds.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtils {

	// 取JSON对象中某个键的值
	public static String getKeyResult(String json, String key) {
		// The body must be a JSON object or getAsJsonObject throws. A missing key or a JSON null
		// gives null.
		JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	public static <T> T parseToObjectBean(String json, Class<T> beanClass) {
		return new Gson().fromJson(json, beanClass);
	}
}
