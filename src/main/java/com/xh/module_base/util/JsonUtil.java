/*
 * Converts between JSON text and objects or lists with Gson, optionally URL-decoding before
 * parsing and URL-encoding after serializing. Each call builds a new Gson. Parse errors are
 * printed and give a null result; serialization errors give an empty string.
 */
package com.xh.module_base.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * Json转换工具类
 */
@Deprecated
public class JsonUtil {

	/**
	 * 错误则返回null
	 * @param json
	 * @param clazz
	 * @param <T>
	 * @return
     */
	public static <T>T fromJson(String json, Class<T> clazz) {
		Gson gson = new Gson();

		T instance = null;
		try {
			instance = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * json字符串转T
	 *
	 * @param json json字符串
	 * @param type 类型
	 */
	public static <T> T fromJson(String json, Type type) {
		// Unlike the Class overload, this one returns null for null input up front and catches
		// only JsonSyntaxException, so other Gson exceptions reach the caller.
		if (json == null) return null;
		Gson gson = new Gson();
		T t = null;
		try {
			t = gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static <T>T fromUrlDecodeJson(String json, Class<T> clazz) {
		try {
			// If decoding fails, the original text is parsed unchanged; decoding also turns '+'
			// into a space.
			json = URLDecoder.decode(json, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fromJson(json, clazz);
	}

	/**
	 * 错误则返回""
     */
	public static <T>String toJson(T t) {
		Gson gson = new Gson();
		String json = "";
		// A null object yields "" rather than the "null" text Gson would produce.
		if (t != null) {
			try {
				json = gson.toJson(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Deprecated
	public static<T>String toUrlEncodeJson(T instance) {
		String jsonStr = "";
		try {
			// A null instance becomes "" through toJson, and that encodes to "".
			jsonStr = URLEncoder.encode(toJson(instance), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	public static <T> List<T> listFromJson(String json, Type type) {
		if (json == null) return null;

		Gson gson = new Gson();

		List<T> list = null;
		try {
			list = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static <T> List<T> listFromUrlDecodeJson(String json, Type type) {
		try {
			json = URLDecoder.decode(json, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listFromJson(json, type);
	}
}
