package com.garnolor.dqc.tasks.identify.repository.db;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * {@link IRecord} to {@link String} serializer used in {@link DatabaseRepository} when
 * records must be saved. Without information about repository record format,
 * strings cannot be converted back to records.
 * <p><em>Not thread-safe.</em></p>
 */
public class RecordStringSerializer implements IStringSerializer {
	private static final char DELIM = ';';
	/**
	 * The escaping hides ';' inside values, so split in deserialize sees only real field
	 * boundaries.
	 */
	private static final StringEscape ESC = new StringEscape(DELIM, '\\', ':');

	private final IRecordFormat fmt;
	private final IStringSerializer[] sers;
	private final int numColumns;

	/**
	 * Creates new serializer.
	 * @param fmt record format
	 * @param factory Parent serializer factory to create parsers for the fields
	 */
	public RecordStringSerializer(IRecordFormat fmt, IStringSerializerFactory factory) {
		this.fmt = fmt;
		ColumnInfo[] cols = fmt.getColumns();
		numColumns = cols.length;
		sers = new IStringSerializer[numColumns];
		for (int i = 0; i < numColumns; i++) {
			// There is one field serializer per column, chosen by the column's type, in column
			// order.
			sers[i] = factory.createSerializer(cols[i].getType().getTypeClass());
		}
	}

	@Override
	public String serialize(Object object) {
		IRecord rec = (IRecord) object;
		FastStringBuffer sb = new FastStringBuffer(512);
		for (int i = 0; i < numColumns; i++) {
			Object v = rec.internalGet(i);
			// A null value is written as an empty field, and deserialize reads an empty field back
			// as null.
			if (v == null) {
				sb.append(DELIM);
			}
			else {
				sb.append(ESC.escape(sers[i].serialize(v))).append(DELIM);
			}
		}
		// Removes the trailing delimiter added after the last column.
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	@Override
	public Object deserialize(String input) {
		// Splitting relies on the escaping done in serialize, so a delimiter inside a value does
		// not break the field count.
		String[] sa = StringUtil.split(input, DELIM);
		// The field count must equal the column count of this format; a record serialized under
		// another format fails here.
		if (sa.length != numColumns) {
			throw new IllegalStateException("mismatch fields: '" + input + "'\n" + ArrayUtil.toString(sa));
		}
		IRecord rec = fmt.createNewRecord();
		for (int i = 0; i < numColumns; i++) {
			if (sa[i].length() == 0) {
				rec.internalSet(i, null);
			}
			else {
				rec.internalSet(i, sers[i].deserialize(ESC.descape(sa[i])));
			}
		}
		return rec;
	}

}
