/*
 * Translates element-style structure calls (named nested objects, attributes and text values) into
 * calls on an IJsonWriter. A stack of state bytes, one per open level, lets each level hold back
 * its JSON container until its content shows what is needed. A named element holding only text
 * becomes a plain field value, one with children or attributes becomes an object, and an array
 * opens under the name of its first child. The constructor opens the root container and close ends
 * it.
 */
package com.garnolor.dqc.io.json;

import com.garnolor.dqc.io.commons.IStructureWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class JsonStructureWriter implements IStructureWriter {

	/**
	 * NEW means the element has started but nothing is emitted yet; CREATED means its JSON object
	 * is open; VALUE means it was written as a plain value; ARRAY_NEW means the array waits for
	 * its first child; ARRAY_CREATED means the JSON array is open.
	 */
	private static final byte TYPE_OBJECT_NEW = 0;
	private static final byte TYPE_OBJECT_CREATED = 1;
	private static final byte TYPE_OBJECT_VALUE = 2;
	private static final byte TYPE_ARRAY_NEW = 3;
	private static final byte TYPE_ARRAY_CREATED = 4;

	private final IJsonWriter jsonWriter;
	private Stack<Byte> typeStack;

	/**
	 * Set by the latest startObject and cleared by endObject; while true, a text value goes under
	 * the "#text" key.
	 */
	private boolean hasAttributes;

	public JsonStructureWriter(IJsonWriter writer) throws IOException {
		this(writer, false);
	}

	/**
	 * @param isArrayFirst
	 *            whether the root element is an array instead of an object
	 */
	public JsonStructureWriter(IJsonWriter writer, boolean isArrayFirst) throws IOException {
		jsonWriter = writer;
		typeStack = new Stack<Byte>();
		hasAttributes = false;
		if (isArrayFirst) {
			jsonWriter.startArray();
			typeStack.push(TYPE_ARRAY_CREATED);
		} else {
			jsonWriter.startObject();
			typeStack.push(TYPE_OBJECT_CREATED);
		}
	}

	@Override
	public IStructureWriter startObject(String name, Map<?, ?> attributes) throws IOException {
		// Example: startArray followed by startObject("item") opens the JSON array under the key
		// "item". Later items see ARRAY_CREATED and only push a new level, so each one lands in
		// the same array.
		if (typeStack.peek() == TYPE_ARRAY_NEW) {
			createArray(name);
		} else if (typeStack.peek() == TYPE_OBJECT_NEW) {
			createObject();
			jsonWriter.field(name);
		} else if (typeStack.peek() == TYPE_OBJECT_CREATED || typeStack.peek() == TYPE_OBJECT_VALUE) {
			jsonWriter.field(name);
		}
		typeStack.push(TYPE_OBJECT_NEW);
		writeAttributes(name, attributes);

		return this;
	}

	private void createObject() throws IOException {
		typeStack.pop();
		jsonWriter.startObject();
		typeStack.push(TYPE_OBJECT_CREATED);
	}

	/**
	 * A parent still in NEW state is first turned into an object, because the array needs a key
	 * inside it.
	 */
	private void createArray(String arrayName) throws IOException {
		typeStack.pop();
		if (!typeStack.empty() && typeStack.peek() == TYPE_OBJECT_NEW) {
			createObject();
		}
		jsonWriter.field(arrayName).startArray();
		typeStack.push(TYPE_ARRAY_CREATED);
	}

	@Override
	public IStructureWriter endObject(String name) throws IOException {
		hasAttributes = false;
		byte type = typeStack.pop();
		if (type == TYPE_OBJECT_CREATED) {
			jsonWriter.endObject();
		} else if (type == TYPE_OBJECT_NEW) {
			// An element with no content still produces an empty object under its pending key.
			jsonWriter.startObject();
			jsonWriter.endObject();
		} else if (type != TYPE_OBJECT_VALUE) {
			throw new IOException("Ending object, should end array first.");
		}
		return this;
	}

	@Override
	public IStructureWriter startArray() throws IOException {
		typeStack.push(TYPE_ARRAY_NEW);
		return this;
	}

	@Override
	public IStructureWriter endArray() throws IOException {
		byte type = typeStack.pop();
		if (type == TYPE_ARRAY_CREATED) {
			jsonWriter.endArray();
		} else if (type != TYPE_ARRAY_NEW) {
			throw new IOException("Ending array, should end object first.");
		}
		return this;
	}

	@Override
	public IStructureWriter emptyObject(String name, Map<?, ?> attributes) throws IOException {
		startObject(name, attributes);
		endObject(name);
		return this;
	}

	private void writeAttributes(String name, Map<?, ?> attributes) throws IOException {
		hasAttributes = attributes != null && !attributes.isEmpty();
		if (!hasAttributes) {
			return;
		}

		if (typeStack.peek() == TYPE_OBJECT_NEW) {
			// attributes need an enclosing object
			createObject();
		}

		// Keys and values are cast to String, and null values are skipped. Example:
		// startObject("p", {id=1}) then value("hi") gives "p": {"p-id": "1", "#text": "hi"}.
		for (Iterator<?> it = attributes.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = (String) attributes.get(key);

			if (value == null) {
				continue;
			}
			jsonWriter.field(name + "-" + key).value(value);
		}
	}

	@Override
	public IStructureWriter value(boolean value) throws IOException {
		return setValue(value);
	}

	@Override
	public IStructureWriter value(double value) throws IOException {
		return setValue(value);
	}

	@Override
	public IStructureWriter value(long value) throws IOException {
		return setValue(value);
	}

	@Override
	public IStructureWriter value(Number value) throws IOException {
		return setValue(value);
	}

	@Override
	public IStructureWriter value(String value) throws IOException {
		return setValue(value);
	}

	@Override
	public IStructureWriter rawValue(String value) throws IOException {
		// The fragment is parsed so that it is embedded as JSON instead of as a quoted string.
		return setValue(value == null ? null : JsonBridge.parse(value, true));
	}

	public IStructureWriter setValue(Object value) throws IOException {
		if (hasAttributes) {
			jsonWriter.field("#text");
		} else if (typeStack.peek() == TYPE_OBJECT_NEW) {
			typeStack.pop();
			typeStack.push(TYPE_OBJECT_VALUE);
		}
		jsonWriter.setValue(value);

		return this;
	}

	@Override
	public void close() throws IOException {
		if (typeStack.peek() == TYPE_ARRAY_CREATED) {
			jsonWriter.endArray();
		} else if (typeStack.peek() == TYPE_OBJECT_CREATED) {
			jsonWriter.endObject();
		}
		jsonWriter.flush();
		jsonWriter.close();

	}

	@Override
	public void flush() throws IOException {
		jsonWriter.flush();
	}

}
