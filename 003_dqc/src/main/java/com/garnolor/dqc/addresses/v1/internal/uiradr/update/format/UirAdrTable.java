/*
 * Holds one configured table: its id, its name, its primary key codes and its ordered columns with
 * their types, formatters and comparable generators. Rows are String arrays indexed by column
 * position. getPrimaryKey and RowComparator order rows by key, writeRow serialises them as
 * comma-separated values, and ColumnValue places one value into a row through its column. Primary
 * key codes and attribute codes passed to getColumnType are 1-based column positions, while
 * getColumnById looks columns up by their configured id.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format;

import com.garnolor.dqc.addresses.v1.core.model.load.IFormatter;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class UirAdrTable {

	public static final String ENCODING = "Windows-1250";

	public static final String ATTR_NAME = "name";
	public static final String ATTR_PRIMARY_KEYS = "primaryKeys";
	public static final String ATTR_ID = "id";

	public static final String ELEMENT_COLUMN = "column";

	private final int tableId;
	private final String name;
	private final int[] primaryKeyAttributeCodes;

	private final Column[] columns;
	private final Map columnIdToIndexMapping;

    public  UirAdrTable(Element configElement, DatabaseConfig dbc) {
		tableId = ConfigUtil.getAttributeValueAsInt(configElement, ATTR_ID);
		name = ConfigUtil.getAttributeValue(configElement, ATTR_NAME);

		// A comma-separated list such as "1, 3" is trimmed and parsed to the codes 1 and 3.
		String[] pks = StringUtil.split(ConfigUtil.getAttributeValue(configElement, ATTR_PRIMARY_KEYS), ',');
		primaryKeyAttributeCodes = new int[pks.length];
		for (int i = 0; i < pks.length; i++) {
			primaryKeyAttributeCodes[i] = Integer.parseInt(pks[i].trim());
		}

		Element[] cols = ConfigUtil.getChildElementsByTagName(configElement, ELEMENT_COLUMN);
		columns = new Column[cols.length];

		columnIdToIndexMapping = new HashMap();
		for (int i = 0; i < cols.length; i++) {
			columns[i] = new Column(cols[i], dbc, i);
			// Column ids are stored as strings so they match attribute codes read from command
			// lines; a duplicate id maps to the later column.
			columnIdToIndexMapping.put(String.valueOf(columns[i].getId()), new Integer(i));
		}
	}

	public int getId() {
		return tableId;
	}

	public String getName() {
		return name;
	}

	public int[] getPrimaryKeyAttributeCodes() {
		return primaryKeyAttributeCodes;
	}

	public int getColumnCount() {
		return columns.length;
	}

	/**
	 * For primary key codes 1 and 3 this returns the comparables of line[0] and line[2], in that
	 * order.
	 */
	public Comparable[] getPrimaryKey(String[] line) {
		List pk = new ArrayList();
		for (int i = 0; i < primaryKeyAttributeCodes.length; i++) {
			IComparableGenerator icg = getComparableGenerator(primaryKeyAttributeCodes[i] - 1);
			pk.add(icg.getComparable(line[primaryKeyAttributeCodes[i] - 1]));
		}

		return (Comparable[])pk.toArray(new Comparable[pk.size()]);
	}

	public IComparableGenerator getComparableGenerator(int columnIndex) {
		return columns[columnIndex].getComparableGenerator();
	}

	public void writeRow(BufferedWriter bw, String[] row) throws IOException {
		if (row == null) {
			return;
		}

		// The first column is written without a leading comma; a null or empty value leaves its
		// field empty.
		columns[0].write(bw, columns[0].getFormatter().format(row[0]));
		int i;
		for (i = 1; i < Math.min(columns.length, row.length); i++) {
			bw.write(',');
			columns[i].write(bw, columns[i].getFormatter().format(row[i]));
		}

		// Pads with commas up to the longer of the column count and the row length; for three
		// columns and a two-element row, the output is the two values followed by one extra comma.
		for (; i < Math.max(columns.length, row.length); i++) {
			bw.write(',');
		}

		bw.write("\r\n");
	}

	/**
	 * attributeCode is 1-based, so code 1 is columns[0].
	 */
	public DataType getColumnType(int attributeCode) {
		return columns[attributeCode - 1].getType();
	}

	public Comparator getRowComparator() {
		return new RowComparator(this);
	}

    public Column getColumnById(String id) {
        if (!columnIdToIndexMapping.containsKey(id)) {
            throw new IllegalStateException("The specified column doesn't exist (" + id + ")");
        }
        return columns[((Integer) columnIdToIndexMapping.get(id)).intValue()];
    }

	public ColumnValue createColumnValue(String attributeCode, String value) {
		return new ColumnValue(getColumnById(attributeCode), value);
	}

	public class Column {
		public static final String ATTR_TYPE = "type";
		public static final String ATTR_ID = "id";

		private final int id;
        private final int index;
		private final DataType type;
		private final IComparableGenerator comparableGenerator;
		private final IFormatter formatter;

		/**
		 * i is the column's position in the table and is where set writes the value in a row.
		 */
		public Column(Element configElement, DatabaseConfig dbc, int i) {
			id = ConfigUtil.getAttributeValueAsInt(configElement, ATTR_ID);
            this.index = i;
			// The type name must match a declared data type, otherwise getDataType throws.
			type = dbc.getDataType(ConfigUtil.getAttributeValue(configElement, ATTR_TYPE));

			// Looked up by the type's name, so that name needs a generator registered in
			// ComparableGeneratorFactory.
			comparableGenerator = ComparableGeneratorFactory.createGenerator(type.getName());

			formatter = dbc.getDataType(type.getName()).getFormatter();
		}

		public void write(BufferedWriter bw, String value) throws IOException {
			if (value == null || value.length() == 0) {
				return;
			}

			// String and unknown families are wrapped in single quotes with inner quotes doubled,
			// so it's becomes 'it''s'.
			if (type.getFamily() == DataType.FAMILY_STRING || type.getFamily() == DataType.FAMILY_UNKNOWN) {
				bw.write("'");
				bw.write(escapeString(value));
				bw.write("'");
			} else { //type.getFamily() == DataType.FAMILY_NUMERIC
				bw.write(checkEscaped(value));
			}
		}

		public void set(String[] row, String value) {
            row[index] = value;
		}

		public int getId() {
			return id;
		}

		public DataType getType() {
			return type;
		}

		public IComparableGenerator getComparableGenerator() {
			return comparableGenerator;
		}

        public IFormatter getFormatter() {
            return formatter;
        }

		protected String escapeString(String str) {
			return str.replaceAll("'", "''");
		}

		/**
		 * Quotes the value only if it contains a space or a control character below code 32; for
		 * example "12 34" becomes '12 34' while "123" stays bare, and single quotes are doubled
		 * either way.
		 */
		private String checkEscaped(String value) {
			boolean hasToBeEscaped = false;
			for (char c = 0; c <= ' '; c++) {
				hasToBeEscaped |= (value.indexOf(c) >= 0);
			}

			value = value.replaceAll("'", "''");

			String result;
			if (hasToBeEscaped) {
				result =  "'" + value + "'";
			} else {
				result = value;
			}

			return result;
		}

	}

	public static class ColumnValue {

		private final Column column;
		private final String value;

		public ColumnValue(Column column, String value) {
			this.column = column;
			this.value = value;
		}

		public void set(String[] row) {
			column.set(row, value);
		}

		public String get() {
			return value;
		}

		public Column getColumn() {
			return column;
		}

		public String toString() {
			return column.getId() + "=" + value;
		}
	}

	/**
	 * Orders rows by their primary key components in key order; numbers compare numerically
	 * through BigInteger, and the first unequal component decides.
	 */
	private static class RowComparator implements Comparator {

		private final UirAdrTable table;

		public RowComparator(UirAdrTable table) {
			this.table = table;
		}

		public int compare(Object o1, Object o2) {
			String[] row1 = (String[])o1;
			String[] row2 = (String[])o2;

			Comparable[] key1 = table.getPrimaryKey(row1);
			Comparable[] key2 = table.getPrimaryKey(row2);

			// Both keys come from the same table, so they have the same length.
			for (int i = 0; i < key1.length; i++) {
				int rel = key1[i].compareTo(key2[i]);
				if (rel != 0) {
					return rel;
				}
			}

			return 0;
		}

	}

}
