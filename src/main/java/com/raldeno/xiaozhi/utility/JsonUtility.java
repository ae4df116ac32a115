/*
 * Gson-based parsing helpers. Most of them use getElement to look up a top-level key of a JSON
 * object, then turn the value into a string, bean, list or int. Parse failures give null, or 0 for
 * the int helper.
 */
package com.raldeno.xiaozhi.utility;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * JSON解析（Gson），解析失败时返回null
 */
public class JsonUtility {
	private static final Gson gson = new Gson();

	private static JsonElement getElement(String json, String key) {
		try {
			JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
			// A missing key and an explicit JSON null both become Java null. Malformed text or a
			// root that is not an object is caught and also gives null.
			return element == null || element.isJsonNull() ? null : element;
		} catch (Exception e) {
			return null;
		}
	}

	public static String fromString(String json, String key) {
		JsonElement element = getElement(json, key);
		if (element == null) {
			return null;
		}
		// Primitives return their raw text (5 becomes "5", and strings come back without quotes).
		// Objects and arrays return their JSON text.
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public static <T> T fromBean(String json, String key, Class<T> c) {
		try {
			// When the key is absent, Gson receives a null element and returns null.
			return gson.fromJson(getElement(json, key), c);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T fromBean(String json, Class<T> c) {
		try {
			return gson.fromJson(json, c);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> ArrayList<T> fromList(String json, String key, Class<T> c) {
		try {
			// TypeToken builds ArrayList of c at runtime, so elements are read as c instead of
			// Gson's default maps.
			return gson.fromJson(getElement(json, key),
					TypeToken.getParameterized(ArrayList.class, c).getType());
		} catch (Exception e) {
			return null;
		}
	}

	public static int formInteger(String json, String key) {
		try {
			// A missing key throws here and, like a non-numeric value, yields 0, so a stored 0
			// cannot be told apart from an absent key.
			return getElement(json, key).getAsInt();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String BeanToJson(Object bean) {
		return gson.toJson(bean);
	}

	public static String ArrayToJson(ArrayList<?> list) {
		return gson.toJson(list);
	}
}
