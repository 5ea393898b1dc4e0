/*
 * Builds an in-memory JSON tree of LinkedHashMap objects, ArrayList arrays and plain values from a
 * stream of IJsonWriter calls. The history stack holds the containers still open. The pending
 * fieldName, set by field(name), is used by the next startObject, startArray or value call that
 * lands in an open map, while anything placed into an open list is appended without a name. The
 * first container written while history is empty becomes the root (in lenient mode, any value
 * can), and getRoot returns it once written. Each start must be matched by an end of the same
 * kind, and a field name must get its value before its container ends.
 */
package com.garnolor.dqc.io.json;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Defines JSON object.
 */
public class JsonBuilder implements IJsonWriter {
	/**
	 * Kept apart from root so that a lenient null root still counts as set.
	 */
	private boolean hasRoot;
	private Object root;
	/**
	 * Open containers with the innermost on top; when empty, the next node becomes the root, or is
	 * rejected as a second root once the first has ended.
	 */
	private Stack<Object> history = new Stack<Object>();
	/**
	 * Key waiting for its value; null when no key is pending.
	 */
	private String fieldName;
	private boolean lenient;

	/**
	 * Lenient allows to set any elements as root element, not only array or object.
	 */
	@SuppressWarnings("hiding")
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	public Object getRoot() {
		if (!hasRoot) {
			throw new IllegalArgumentException("There is no root object yet!");
		}
		return root;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getRootAsMap() {
		return (Map<String, Object>) getRoot();
	}

	@SuppressWarnings("unchecked")
	public List<Object> getRootAsList() {
		return (List<Object>) getRoot();
	}

	/**
	 * Only one root is allowed per builder: for example, startObject, endObject, startObject
	 * throws here on the second start because history is empty again. Without lenient, a string or
	 * number root is rejected.
	 */
	private void setRoot(Object root) {
		if (hasRoot) {
			throw new IllegalArgumentException("Cannot set root. Root already exists.");
		}

		if (!lenient && !(root instanceof Map) && !(root instanceof List)) {
			throw new IllegalArgumentException("Cannot set '" + root + "' as root element. Use setLenient() if you need that.");
		}

		this.root = root;
		hasRoot = true;
	}

	public JsonBuilder startObject(String name) {
		field(name);
		return startObject();
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonBuilder startObject() {
		Map<String, Object> newObject = new LinkedHashMap<String, Object>();

		if (history.isEmpty()) {
			setRoot(newObject);
		} else {
			Object last = history.peek();

			if (last instanceof Map) {
				// A child of a map needs a key from field(name) first, and the key is cleared
				// after use so a sibling cannot reuse it.
				if (fieldName == null) {
					throw new IllegalArgumentException("Missing field name for object");
				}
				((Map<String, Object>) last).put(fieldName, newObject);
				fieldName = null;
			} else if (last instanceof List) {
				((List<Object>) last).add(newObject);
			}
		}

		// Pushed even when it is the root, so that later calls nest inside it.
		history.push(newObject);
		return this;
	}

	@Override
	public JsonBuilder endObject() {
		if (fieldName != null) {
			throw new IllegalArgumentException("expected value for field " + fieldName);
		}
		// pop runs before the type check, so a mismatched end has already removed the top
		// container by the time it throws; with an empty history pop throws EmptyStackException.
		Object last = history.pop();
		if (!(last instanceof Map)) {
			throw new IllegalArgumentException("Current node is not object");
		}
		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonBuilder startArray() {
		List<Object> newList = new ArrayList<Object>();

		if (history.isEmpty()) {
			setRoot(newList);
		} else {
			Object last = history.peek();

			if (last != null) {
				if (last instanceof Map) {
					if (fieldName == null) {
						throw new IllegalArgumentException("Missing field name for array");
					}
					((Map<String, Object>) last).put(fieldName, newList);
					fieldName = null;
				} else if (last instanceof List) {
					((List<Object>) last).add(newList);
				}
			}
		}

		history.push(newList);
		return this;
	}

	@Override
	public JsonBuilder endArray() {
		if (fieldName != null) {
			throw new IllegalArgumentException("expected value for field " + fieldName);
		}
		Object last = history.pop();
		if (!(last instanceof List)) {
			throw new IllegalArgumentException("Current node is not array");
		}
		return this;
	}

	@Override
	public JsonBuilder field(String name) {
		// Only records the key; the value arrives through a later start or value call.
		if (history.isEmpty()) {
			throw new IllegalArgumentException("Cannot add key value pair - there is no object");
		}
		Object last = history.peek();
		if (!(last instanceof Map)) {
			throw new IllegalArgumentException("Cannot add key value pair to current object");
		}
		fieldName = name;
		return this;
	}

	/**
	 * Writes key and value in one step, so a key still pending from field(name) is an error.
	 * Unlike the value overloads, the value goes through getJsonValue first.
	 */
	public JsonBuilder field(String name, Object value) {
		if (fieldName != null) {
			throw new IllegalArgumentException("expected value for field " + fieldName);
		}
		if (history.isEmpty()) {
			throw new IllegalArgumentException("Cannot add key value pair - there is no object");
		}
		Object last = history.peek();
		if (!(last instanceof Map)) {
			throw new IllegalArgumentException("Cannot add key value pair to current object");
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) last;
		map.put(name, getJsonValue(value));
		return this;
	}

	@Override
	public JsonBuilder nullValue() {
		return setValue(null);
	}

	@Override
	public JsonBuilder value(boolean value) {
		setValue(value);
		return this;
	}

	@Override
	public JsonBuilder value(double value) {
		setValue(value);
		return this;
	}

	@Override
	public JsonBuilder value(long value) {
		setValue(value);
		return this;
	}

	@Override
	public JsonBuilder value(Number value) {
		setValue(value);
		return this;
	}

	@Override
	public JsonBuilder value(String value) {
		setValue(value);
		return this;
	}

	@Override
	public JsonBuilder value(Map<String, ? extends Object> map) {
		setValue(map);
		return this;
	}

	@Override
	public JsonBuilder value(List<? extends Object> list) {
		setValue(list);
		return this;
	}

	@Override
	public JsonBuilder value(ToJson value) {
		try {
			// The object writes itself through this builder's own calls; its checked IOException
			// is rethrown unchecked.
			value.toJson(this);
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonBuilder setValue(Object value) {
		if (history.isEmpty()) {
			setRoot(value);
		} else {
			Object last = history.peek();
			if (last instanceof Map) {
				if (fieldName == null) {
					throw new IllegalArgumentException("Missing field name for value");
				}
				((Map<String, Object>) last).put(fieldName, value);
				fieldName = null;
			} else if (last instanceof List) {
				((List<Object>) last).add(value);
			} else {
				throw new IllegalArgumentException("There is no started object or array.");
			}
		}
		return this;
	}

	/**
	 * Converts field values to JSON-friendly types. null stays null, and a Date becomes the string
	 * from DateUtil.formatUsDate. Strings, Numbers, Booleans, Maps and Lists pass through
	 * unchanged, and anything else, such as an enum constant, becomes its toString().
	 */
	private Object getJsonValue(Object value) {
		if (value == null) {
			return null;
		}

		if (value instanceof Date) {
			value = DateUtil.formatUsDate((Date) value);
		}

		if (!(value instanceof String) && !(value instanceof Number) && !(value instanceof Boolean) && !(value instanceof Map) && !(value instanceof List)) {
			value = value.toString();
		}
		return value;
	}

	/***
	 * This does nothing.
	 */
	@Override
	public void close() {
	}

	/***
	 * This does nothing.
	 */
	@Override
	public void flush() {
	}
	
	
	
}
