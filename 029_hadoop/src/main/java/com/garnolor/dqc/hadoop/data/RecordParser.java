package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts between the text fields of a row, laid out as the {@link RowSchema} columns, and
 * record data, laid out as the columns of a record format. Columns are matched by name; without a
 * format the record data has the schema's columns in schema order.
 */
public class RecordParser {

    /** one per schema column */
    private final IParseStrategy[] parsers;

    /** one per schema column, true for string columns */
    private final boolean[] stringFields;

    /** schema column index of each record column */
    private final int[] recordToField;

    /** record column index of each schema column, -1 when the record has no such column */
    private final int[] fieldToRecord;

    private RecordParser(IParseStrategy[] parsers, boolean[] stringFields, int[] recordToField, int[] fieldToRecord) {
        this.parsers = parsers;
        this.stringFields = stringFields;
        this.recordToField = recordToField;
        this.fieldToRecord = fieldToRecord;
    }

    /**
     * @param schema schema with columns set
     * @param fmt    layout of the record data, may be null
     * @return parser for the schema
     * @throws IllegalArgumentException if a format column is not in the schema
     */
    public static RecordParser create(RowSchema schema, IRecordFormat fmt) {
        ColumnSchema[] cols = schema.getColumns();
        IParseStrategy[] parsers = new IParseStrategy[cols.length];
        boolean[] stringFields = new boolean[cols.length];
        Map<String, Integer> byName = new HashMap<>();
        for (int i = 0; i < cols.length; i++) {
            RuntimeDataType type = RuntimeDataType.from(cols[i].getType());
            // The column's own format parameters are used, with the schema default as the
            // fallback.
            parsers[i] = DqcUtils.getParseStrategy(type, cols[i].getDfp(), schema.getDefaultDfp());
            stringFields[i] = type.isString();
            // If two schema columns share a name, the later one wins the lookup.
            byName.put(cols[i].getName(), i);
        }

        int[] recordToField;
        int[] fieldToRecord = new int[cols.length];
        if (fmt == null) {
            // Without a format, schema and record columns map one to one.
            recordToField = new int[cols.length];
            for (int i = 0; i < cols.length; i++) {
                recordToField[i] = i;
                fieldToRecord[i] = i;
            }
        } else {
            ColumnInfo[] fcols = fmt.getColumns();
            recordToField = new int[fcols.length];
            // -1 marks schema columns the format lacks; formatFields writes them as null.
            Arrays.fill(fieldToRecord, -1);
            for (int i = 0; i < fcols.length; i++) {
                // Names are compared exactly, including case.
                Integer f = byName.get(fcols[i].getName());
                if (f == null) {
                    throw new IllegalArgumentException("column '" + fcols[i].getName() + "' is not in the schema");
                }
                recordToField[i] = f;
                // If two format columns share a name, both parse from the same field, but
                // formatting takes the value of the last one.
                fieldToRecord[f] = i;
            }
        }
        return new RecordParser(parsers, stringFields, recordToField, fieldToRecord);
    }

    /**
     * @return parse strategies of the schema columns, in schema order
     */
    public IParseStrategy[] getParsers() {
        // The returned array is the parser's own, so changing it changes parsing.
        return parsers;
    }

    /**
     * @return for each schema column whether it holds strings
     */
    public boolean[] getStringFields() {
        return stringFields;
    }

    /**
     * Parses the text fields of a row into record data. Fields missing at the end of a short row
     * and values that cannot be parsed give null.
     *
     * @param fields text fields in schema order
     * @return record data in record format order
     */
    public Object[] parseFields(String[] fields) {
        Object[] out = new Object[recordToField.length];
        for (int i = 0; i < out.length; i++) {
            int f = recordToField[i];
            // A short row gives null for the missing fields. For example, with a 2-field row, a
            // record column mapped to schema field 2 gets null. Fields beyond the schema are
            // ignored.
            out[i] = (f < fields.length ? parsers[f].parse(fields[f]) : null);
        }
        return out;
    }

    /**
     * Formats record data into text fields; schema columns that the record does not have are
     * written as null.
     *
     * @param data record data in record format order
     * @return text fields in schema order
     */
    public String[] formatFields(Object[] data) {
        String[] out = new String[parsers.length];
        for (int f = 0; f < out.length; f++) {
            int r = fieldToRecord[f];
            // data must have at least as many entries as the format has columns.
            out[f] = parsers[f].format(r < 0 ? null : data[r]);
        }
        return out;
    }

}
