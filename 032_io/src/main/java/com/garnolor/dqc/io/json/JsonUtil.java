/*
 * Static helpers for JSON. One shared JsonBeanWriter converts beans to and from parsed JSON trees,
 * JsonBridge parses and writes, typed getters read entries from a parsed map, and Gson maps
 * objects straight to and from strings. Property errors from the bean writer are rethrown as the
 * unchecked WrappingRuntimeException.
 */
package com.garnolor.dqc.io.json;

import com.garnolor.dqc.commons.beanwriter.PropertyException;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	private static JsonBeanWriter jsonBeanWriter = new JsonBeanWriter(new ReflectionPropertyAccessor());
	private static Gson gson = new Gson();

	/**
	 * Compares parsed structures rather than text, so formatting differences between the two
	 * strings do not count. Two null parse results are equal; null against a non-null result is
	 * not.
	 */
	public static boolean jsonEquals(String left, String right) throws IOException {
		Object jsonLeft = JsonBridge.parse(left);
		Object jsonRight = JsonBridge.parse(right);
		if (jsonLeft == null) {
			return jsonRight == null;
		}
		return jsonLeft.equals(jsonRight);
	}

	public static void writeDown(OutputStream os, Object bean) throws ReflectionException, IOException {
		writeDown(os, bean, false);
	}

	public static void writeDown(OutputStream os, Object bean, boolean lenient) throws ReflectionException, IOException {
		// Output is pretty-printed UTF-8, and the writer is closed in finally even when
		// serialization or writing fails.
		JsonWriter w = new JsonWriter(os, "UTF-8");
		try {
			w.prettyPrint(true);
			w.setLenient(lenient);
			Object data = serialize(bean);
			JsonBridge.write(data, w);
		} finally {
			w.close();
		}

	}

	public static Object serialize(Object bean) throws ReflectionException {
		try {
			return jsonBeanWriter.serializeProperties(bean);
		} catch (PropertyException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Parses the whole stream first, then copies the tree into the bean's properties.
	 */
	public static void setUpBean(Object bean, InputStream is) throws IOException, ReflectionException {
		Object data = JsonBridge.parse(is);
		setUpBean(bean, data);
	}

	public static void setUpBean(Object bean, Object data) throws ReflectionException {
		try {
			jsonBeanWriter.deserializeProperties(bean, data);
		} catch (PropertyException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	public static <T> T[] setUpArray(Class<T> compType, InputStream is) throws IOException, ReflectionException {
		Object data = JsonBridge.parse(is);
		return setUpArray(compType, data);
	}

	public static <T> T[] setUpArray(Class<T> compType, Object data) throws ReflectionException {
		try {
			@SuppressWarnings("unchecked")
			T[] arr = (T[]) jsonBeanWriter.deserializeArray(compType, data);
			return arr;
		} catch (PropertyException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> getAsMap(Map<String, Object> json, String name) {
		return (Map<String, Object>) json.get(name);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> getAsList(Map<String, Object> json, String name) {
		return (List<Object>) json.get(name);
	}

	public static String getAsString(Map<String, Object> json, String name) {
		return (String) json.get(name);
	}

	/**
	 * Parses the value's toString(), so the string "12" and the Integer 12 both give 12. A Double
	 * 12.0 prints as "12.0" and makes parseInt throw NumberFormatException. A missing key gives
	 * null.
	 */
	public static Integer getAsInt(Map<String, Object> json, String name) {
		Object n = json.get(name);
		return n != null ? Integer.parseInt(n.toString()) : null;
	}

	public static Long getAsLong(Map<String, Object> json, String name) {
		Object n = json.get(name);
		return n != null ? Long.parseLong(n.toString()) : null;
	}

	/**
	 * parseBoolean yields true only for "true", in any letter case; any other value that is
	 * present gives false.
	 */
	public static Boolean getAsBoolean(Map<String, Object> json, String name) {
		Object b = json.get(name);
		return b != null ? Boolean.parseBoolean(b.toString()) : null;
	}

	/**
	 * Will create json and return it as string
	 * 
	 * @param dataObject
	 *            object to serialize
	 * @return JSON string
	 */
	public static String objectToString(Object dataObject) {
		// Uses Gson rather than JsonBridge or the bean writer, so field mapping follows Gson's
		// reflection rules.
		return gson.toJson(dataObject);
	}

	/**
	 * Will create Object from json string
	 * 
	 * @param jsonStr
	 *            JSON string
	 * @param clazz
	 *            class of the created object
	 * @return created object
	 * @throws JsonParseException
	 *             if jsonStr cannot be converted into correct Object
	 */
	public static <T> T stringToObject(String jsonStr, Class<T> clazz) throws JsonParseException {
		// Gson's JsonSyntaxException is rethrown as JsonParseException with the same message and
		// the original as cause.
		try {
			return gson.fromJson(jsonStr, clazz);
		} catch (JsonSyntaxException e) {
			throw new JsonParseException(e.getMessage(), e);
		}
	}

}
