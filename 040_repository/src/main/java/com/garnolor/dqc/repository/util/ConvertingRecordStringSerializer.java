/*
 * Converts records to a single delimited string and back, with columns written in the order of an
 * inner format and read back into records of an outer format. Each inner column is bound to the
 * outer column with the same name and type, and gets a string serializer built by the factory for
 * that type. The two-format constructor also calls setUsage(RW) on each bound outer column.
 * Unbound inner columns leave an empty field when written and are skipped when read, so the field
 * count always equals the inner column count.
 */
package com.garnolor.dqc.repository.util;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * {@link IStringSerializer} implementation for {@link IRecord} instances with two different {@link IRecordFormat}'s:
 * first for the model, second for the actual data. Both formats share many columns, but not all of them.
 *
 */
public class ConvertingRecordStringSerializer implements IStringSerializer {

    /**
     * Out format
     */
    private final IRecordFormat outerFmt;

    /**
     * Binding inner->outer
     */
    private final int[] bindings;

    /**
     * Column serializers in inner order
     */
    private final IStringSerializer[] serializers;

    /**
     * Constructor using just one format.
     */
    public ConvertingRecordStringSerializer(IRecordFormat fmt, IStringSerializerFactory factory) {
        // Every column is bound to itself, so inner and outer order are the same.
        this.outerFmt = fmt;
        ColumnInfo[] cols = fmt.getColumns();
        bindings = new int[cols.length];
        serializers = new IStringSerializer[cols.length];

        for (int c = 0; c < cols.length; c++) {
            bindings[c] = c;
            serializers[c] = factory.createSerializer(cols[c].getType().getTypeClass());
        }
    }

    /**
     * Constructor using two formats; bound outer columns are switched to RW usage.
     */
    public ConvertingRecordStringSerializer(
            IRecordFormat innerFmt, IRecordFormat outerFmt, IStringSerializerFactory factory) {

        this.outerFmt = outerFmt;
        ColumnInfo[] innerCols = innerFmt.getColumns();
        ColumnInfo[] outerCols = outerFmt.getColumns();
        bindings = new int[innerCols.length];
        serializers = new IStringSerializer[innerCols.length];

        // A linear search per inner column: the first outer column whose name and type both match
        // wins. Unbound slots keep -1 and no serializer; they are never used on that path.
        for (int i = 0; i < innerCols.length; i++) {
            String name = innerCols[i].getName();
            bindings[i] = -1;
            for (int j = 0; j < outerCols.length; j++) {
                if (name.equals(outerCols[j].getName()) &&
                    innerCols[i].getType().equals(outerCols[j].getType())) {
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
        FastStringBuffer sb = new FastStringBuffer(512);

        // Example: bindings [2, -1, 0], outer column 2 holds x, and column 0 makes its serializer
        // return null. The loop builds "x;" then ";" then ";", giving "x;;;".
        for (int i = 0; i < bindings.length; i++) {
            if (bindings[i] < 0) {
                sb.append(RepositoryUtil.DELIM);
                continue;
            }
            String v = serializers[i].serialize(rec.internalGet(bindings[i]));
            if (v == null) {
                sb.append(RepositoryUtil.DELIM);
                continue;
            }
            // The escaped value keeps any delimiter inside it from splitting the field on read.
            sb.append(RepositoryUtil.ESC.escape(v)).append(RepositoryUtil.DELIM);
        }

        // Drops the final delimiter, so n columns give n-1 separators; the "x;;;" above becomes
        // "x;;".
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public Object deserialize(String input) {
        String[] parts = StringUtil.split(input, RepositoryUtil.DELIM);
        // A field count that differs from the binding count means the string was written for
        // another inner format. The exception shows both the raw input and the split parts.
        if (parts.length != bindings.length) {
            throw new IllegalStateException(
                    "mismatch fields: '" + input + "'\n" + ArrayUtil.toString(parts));
        }

        // Only bound outer columns are set; the others keep whatever createNewRecord gives them.
        IRecord rec = outerFmt.createNewRecord();
        for (int i = 0; i < bindings.length; i++) {
            if (bindings[i] < 0) {
                continue;
            }

            // An empty field reads back as null without calling the serializer, matching how
            // serialize writes null values.
            if (parts[i].length() == 0) {
                rec.internalSet(bindings[i], null);
            } else {
                rec.internalSet(bindings[i], serializers[i].deserialize(RepositoryUtil.ESC.descape(parts[i])));
            }
        }

        return rec;
    }
}
