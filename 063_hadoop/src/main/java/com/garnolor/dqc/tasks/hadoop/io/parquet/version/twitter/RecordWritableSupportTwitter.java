/*
 * Turns RecordWritable rows into Parquet records for ParquetOutputFormat. init rebuilds the schema
 * and column types from the record format stored in the configuration. prepareForWrite binds a
 * GroupWriter to the record consumer. write then fills one SimpleGroup per row. The calls must
 * come in that order, since write uses the state set by the other two.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.writer.ParquetWriterOutputFormat;

import java.util.HashMap;

import org.apache.hadoop.conf.Configuration;

import parquet.example.data.GroupWriter;
import parquet.example.data.simple.SimpleGroup;
import parquet.hadoop.api.WriteSupport;
import parquet.io.api.RecordConsumer;
import parquet.schema.MessageType;

public class RecordWritableSupportTwitter extends WriteSupport<RecordWritable> {

    private MessageType schema;
    private GroupWriter groupWriter;
    private RuntimeDataType[] colTypes;

    /**
     * The schema is always named "schema", and the empty map means no extra key-value metadata is
     * written to the file.
     */
    public WriteSupport.WriteContext init(Configuration configuration) {
        IRecordFormat fmt = ParquetWriterOutputFormat.getFormat(configuration);
        schema = ParquetWriterHelperTwitter.createSchemaInt("schema", fmt);
        colTypes = ParquetWriterOutputFormat.getColumnTypes(fmt);
        return new WriteContext(schema, new HashMap<String, String>());
    }

    public void prepareForWrite(RecordConsumer recordConsumer) {
        groupWriter = new GroupWriter(recordConsumer, schema);
    }

    @Override
    public void write(RecordWritable record) {
        final SimpleGroup group = new SimpleGroup(schema);
        final Object[] data = record.getData();
        // The loop runs over the column types, not the data array. A row with fewer values than
        // columns throws ArrayIndexOutOfBoundsException, and any extra values are ignored. Index i
        // lines up with schema field i because both come from the same format.
        for (int i = 0; i < colTypes.length; i++) {
            // A new GroupTwitter wrapper around the same group is created for every column, so all
            // values land in this row's group.
            ParquetUtils.setValueToGroup(new GroupTwitter(group), i, data[i], colTypes[i].toEnum());
        }
        groupWriter.write(group);
    }
}
