/*
 * Converts records to and from one delimited text line, one field per bound column, with each
 * field value escaped. The constructors build `bindings`, which maps each field position to a
 * column index in the outer record format, or to -1 when no column matches. `serialize` writes the
 * fields in binding order. `deserialize` splits the line, checks the field count, and fills a new
 * record created from the outer format.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

public class ConvertingRecordStringSerializer implements IStringSerializer {

	private static final char DELIM = ';';
	/**
	 * The escape object is given the same delimiter that `serialize` joins fields with and
	 * `deserialize` splits on.
	 */
	private static final StringEscape ESC = new StringEscape(DELIM, '\\', ':');

	private final IRecordFormat outerFmt;
	/**
	 * `bindings[i]` is the outer column index for field position i, or -1 when the field is
	 * unbound; its length is the number of fields in every line.
	 */
	private final int[] bindings;
	private final IStringSerializer[] serializers;

	/**
	 * Single-format case: each column is bound to its own index, and each column gets a serializer
	 * created for its type class.
	 */
	public ConvertingRecordStringSerializer(IRecordFormat format, IStringSerializerFactory factory) {
		outerFmt = format;
		ColumnInfo[] cols = format.getColumns();
		bindings = new int[cols.length];
		serializers = new IStringSerializer[cols.length];
		for (int i = 0; i < cols.length; i++) {
			bindings[i] = i;
			serializers[i] = factory.createSerializer(cols[i].getType().getTypeClass());
		}
	}

	/**
	 * For each inner column, the first outer column with an equal name (case-sensitive) and an
	 * equal type is bound, given a serializer, and marked RW. Inner columns with no match keep -1
	 * and a null serializer, and they always produce empty fields.
	 */
	public ConvertingRecordStringSerializer(IRecordFormat innerFmt, IRecordFormat outerFmt, IStringSerializerFactory factory) {
		this.outerFmt = outerFmt;
		ColumnInfo[] innerCols = innerFmt.getColumns();
		ColumnInfo[] outerCols = outerFmt.getColumns();
		bindings = new int[innerCols.length];
		serializers = new IStringSerializer[innerCols.length];
		for (int i = 0; i < innerCols.length; i++) {
			String name = innerCols[i].getName();
			bindings[i] = -1;
			for (int j = 0; j < outerCols.length; j++) {
				if (name.equals(outerCols[j].getName()) && innerCols[i].getType().equals(outerCols[j].getType())) {
					bindings[i] = j;
					serializers[i] = factory.createSerializer(innerCols[i].getType().getTypeClass());
					outerCols[j].setUsage(AccessMode.RW);
					break;
				}
			}
		}
	}

	@Override
	public String serialize(Object object) {
		IRecord rec = (IRecord) object;
		FastStringBuffer buffer = new FastStringBuffer(512);
		for (int i = 0; i < bindings.length; i++) {
			if (bindings[i] < 0) {
				buffer.append(DELIM);
				continue;
			}
			String value = serializers[i].serialize(rec.internalGet(bindings[i]));
			if (value == null) {
				buffer.append(DELIM);
			} else {
				buffer.append(ESC.escape(value)).append(DELIM);
			}
		}
		// Drops the trailing delimiter; for example, fields "a", null and "c" build "a;;c;" and
		// then become "a;;c".
		buffer.setLength(buffer.length() - 1);
		return buffer.toString();
	}

	@Override
	public Object deserialize(String input) {
		String[] fields = StringUtil.split(input, DELIM);
		// Any field count other than the bindings length is rejected. A null value is written as
		// an empty field, and every empty field reads back as null.
		if (fields.length != bindings.length) throw new IllegalStateException("mismatch fields: '" + input + "'\n" + ArrayUtil.toString(fields));
		IRecord rec = outerFmt.createNewRecord();
		for (int i = 0; i < bindings.length; i++) {
			// Unbound positions are skipped, so their text is ignored and the new record keeps the
			// values that `createNewRecord` gave it.
			if (bindings[i] < 0) continue;
			if (fields[i].length() == 0) {
				rec.internalSet(bindings[i], null);
			} else {
				rec.internalSet(bindings[i], serializers[i].deserialize(ESC.descape(fields[i])));
			}
		}
		return rec;
	}

}
