/*
 * Converts column values to and from strings for serialization, with one ColumnSerializer per
 * DataTypeEnum held in a static registry that the class initializer fills. serialize and
 * deserialize go through Serialize's string methods and leave the type-specific step to the
 * convertToString and convertFromString pair that each subclass implements. getSerializer maps a
 * RuntimeDataType to its registered instance. NO_SERIALIZER is not registered and turns everything
 * into null.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.parse.ParseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class ColumnSerializer implements ISerializer {

	/**
	 * Filled only by the static initializer; registerType refuses a second serializer for a type
	 * that is already registered.
	 */
	private static final Map<DataTypeEnum, ISerializer<?>> registeredTypes = new HashMap<>();

	public static final ColumnSerializer NO_SERIALIZER = new ColumnSerializer() {
		@Override
		protected Object convertFromString(String str) {
			// no type, implies null value is only option
			return null; 
		}
		@Override
		protected String convertToString(Object value) {
			// no type, implies null value is only option
			return null;
		}				
	};
	
	static {
		registerType(DataTypeEnum.BOOLEAN, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				return str == null ? null : ParseUtils.parseBool(str);
			}
			@Override
			protected String convertToString(Object value) {
				return value == null ? null : value.toString();
			}				
		});

		registerType(DataTypeEnum.DATETIME, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				// DATETIME and DAY values are stored as decimal epoch milliseconds, e.g. "0"
				// becomes the Date at the epoch start; non-numeric text throws
				// NumberFormatException.
				return str == null ? null : new Date(Long.parseLong(str));
			}
			@Override
			protected String convertToString(Object value) {
				return value == null ? null : String.valueOf(((Date)value).getTime());
			}				
		});

		registerType(DataTypeEnum.DAY, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				return str == null ? null : new Date(Long.parseLong(str));
			}
			@Override
			protected String convertToString(Object value) {
				return value == null ? null : String.valueOf(((Date)value).getTime());
			}				
		});

		registerType(DataTypeEnum.FLOAT, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				// Float.valueOf throws NumberFormatException on malformed text; the INTEGER and
				// LONG converters below behave the same way.
				return str == null ? null : Float.valueOf(str);
			}
			@Override
			protected String convertToString(Object value) {
				return value == null ? null : String.valueOf(value);
			}				
		});

		registerType(DataTypeEnum.INTEGER, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				return str == null ? null : Integer.valueOf(str);
			}
			@Override
			protected String convertToString(Object value) {
				return value == null ? null : String.valueOf(value);
			}				
		});

		registerType(DataTypeEnum.LONG, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				return str == null ? null : Long.valueOf(str);
			}
			@Override
			protected String convertToString(Object value) {
				return value == null ? null : String.valueOf(value);
			}				
		});

		registerType(DataTypeEnum.STRING, new ColumnSerializer() {
			@Override
			protected Object convertFromString(String str) {
				return str;
			}
			@Override
			protected String convertToString(Object value) {
				// Strings pass through unchanged; a non-String value fails with
				// ClassCastException.
				return (String)value;
			}				
		});
	}
	
	private static void registerType(DataTypeEnum type, ISerializer serializer) {
		// HashMap.put returns the previous mapping, so a non-null result means the type was
		// already registered.
		if (registeredTypes.put(type, serializer) != null) {
			throw new IllegalStateException("CODE: tried to override existing column type-to-serializer mapping");
		}
	}

	@Override
	public Object deserialize(InputStream input) throws IOException {
		String str = Serialize.deserializeString(input);
		return convertFromString(str);
	}

	public void serialize(Object object, OutputStream output) throws IOException {
		String str = convertToString(object);
		Serialize.serializeString(str, output);	
	}

	/**
	 * Writes the UTF-8 bytes followed by a single zero byte and returns the total count, e.g.
	 * "abc" writes four bytes and returns 4.
	 */
	public int serializeWithLength(Object object, OutputStream output) throws IOException {
		String str = convertToString(object);
		byte[] bytes = str.getBytes("UTF-8");
		output.write(bytes);
		output.write(0);
		return bytes.length + 1;
	}

	abstract String convertToString(Object value);
	protected abstract Object convertFromString(String str);
	
	public static ColumnSerializer getSerializer(RuntimeDataType type) {
		// Returns null for a data type with no registered serializer, because HashMap.get finds no
		// entry.
		return (ColumnSerializer)registeredTypes.get(type.toEnum());
	}
}
