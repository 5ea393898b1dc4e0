/*
 * Orders strings by a collator. toInternal wraps each string, the comparator compares the wrappers
 * through collation keys, and fromInternal unwraps them. The binary serializer reads and writes
 * wrappers, while the string serializer handles plain strings.
 */
package com.garnolor.dqc.tasks.analysis.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.ibm.icu.text.CollationKey;
import com.ibm.icu.text.Collator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * The strategy for STRING type with LOCALE sorting
 *
 */
public class LocaleStringValueStrategy implements IValueStrategy {
	/**
	 * Works on plain strings, not wrappers: serialize casts its argument to String.
	 */
	private static final IStringSerializer STR_SERIALIZER = new IStringSerializer() {

		@Override
		public Object deserialize(String input) {
			return input;
		}

		@Override
		public String serialize(Object object) {
			return (String)object;
		}
	};

	private static final ISerializer SERIALIZER = new ISerializer() {

		@Override
		public void serialize(Object object, OutputStream output) throws IOException {
			// A null wrapper is written as a null prefixed string. On reading, a null string gives
			// back a null wrapper.
			if (object==null) Serialize.serializePrefixString(null, output); else Serialize.serializePrefixString(((StringWrapper)object).value, output);
		}

		@Override
		public Object deserialize(InputStream input) throws IOException {
			String value=Serialize.deserializePrefixString(input);
			return (value==null) ? null : new StringWrapper(value);
		}
	};

	private static class StringWrapper {
		private final String value;
		/**
		 * Collation key, computed on the first comparison and then reused by later comparisons of
		 * the same wrapper.
		 */
		private CollationKey key=null;
		private StringWrapper(String value) {
			this.value=value;
		}

		@Override
		public boolean equals(Object obj) {
			if (this==obj) return true;
			// Equality and hashCode use the exact string, so two strings the collator ranks as
			// equal are still different values.
			if (obj instanceof StringWrapper) return this.value.equals(((StringWrapper)obj).value);
			return false;
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private static class StringWrapperComparator implements Comparator {
		private final Collator collator;

		private StringWrapperComparator(Collator collator) {
			this.collator=collator;
		}

		@Override
		public int compare(Object o1, Object o2) {
			// Nulls sort after every string: compare(null, x) returns 1 when x is not null, and
			// two nulls compare as 0.
			if (o1==null) return (o2==null) ? 0 : 1;
			if (o2==null) return -1;

			StringWrapper sw1=(StringWrapper)o1;
			StringWrapper sw2=(StringWrapper)o2;

			// Collation keys are computed lazily and cached on the wrappers
			if (sw1.key==null) sw1.key=collator.getCollationKey(sw1.value);
			if (sw2.key==null) sw2.key=collator.getCollationKey(sw2.value);
			// The order comes from the collation keys, not from the strings' natural order.
			return (sw1.key.compareTo(sw2.key));
		}
	}

	private final Comparator comparator;

	public LocaleStringValueStrategy(Collator collator) {
		this.comparator=new StringWrapperComparator(collator);
	}

	@Override
	public Comparator getComparator() {
		return comparator;
	}

	@Override
	public ISerializer getSerializer() {
		return SERIALIZER;
	}

	@Override
	public IStringSerializer getStringSerializer() {
		return STR_SERIALIZER;
	}

	@Override
	public Object toInternal(Object value) {
		if (value==null) return null;
		// Casts to String, so this strategy expects only String values or null.
		return new StringWrapper((String)value);
	}

	@Override
	public Object fromInternal(Object value) {
		if (value==null) return null;
		return ((StringWrapper)value).value;
	}
}
