/*
 * Writes a record as a flat run of strings, one per column in the format's column order, and reads
 * it back into a new record of the same format. The per-column string serializers are picked once,
 * at construction, from each column's type class. Reading only works with the same format that was
 * used for writing, because values carry no column names and are matched by position.
 */
package com.garnolor.dqc.tasks.io.xml.writer.serializer;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class RecordFlatSerializer implements ISerializer<IRecord> {

    private final IRecordFormat fmt;

    private final IStringSerializer[] sers;

    private final int numColumns;

    public RecordFlatSerializer(IRecordFormat fmt) {
        this.fmt = fmt;
        final ColumnInfo[] cols = fmt.getColumns();
        numColumns = cols.length;
        sers = new IStringSerializer[numColumns];

        final IStringSerializerFactory ssf = SSF;
        for (int i = 0; i < numColumns; i++) {
            // Index i of sers matches column i, which both serialize and deserialize rely on.
            sers[i] = ssf.createSerializer(cols[i].getType().getTypeClass());
        }
    }

    @Override
    public void serialize(IRecord r, OutputStream output) throws IOException {
        for (int i = 0; i < numColumns; i++) {
            Serialize.serializeString(sers[i].serialize(r.internalGet(i)), output);
        }
    }

    @Override
    public IRecord deserialize(InputStream input) throws IOException {
        // A fresh record from the format is filled by position, in the same order the values were
        // written.
        final IRecord rec = fmt.createNewRecord();
        for (int i = 0; i < numColumns; i++) {
            rec.internalSet(i, sers[i].deserialize(Serialize.deserializeString(input)));
        }
        return rec;
    }

    private static final IStringSerializerFactory SSF = new IStringSerializerFactory() {

        @Override
        public IStringSerializer createSerializer(Class type) {
            // Date columns use the timestamp serializer instead of the factory's default for Date.
            if (type == Date.class) {
                return StringSerializerFactory.TIMESTAMP;
            }
            return StringSerializerFactory.getSerializer(type);
        }

    };

}
