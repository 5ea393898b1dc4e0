/*
 * A Parquet WriteSupport that turns RecordWritable rows into Parquet records. Parquet calls init
 * first, which rebuilds the schema and column types from the record format in the configuration.
 * prepareForWrite then binds a GroupWriter to the record consumer. Finally, write fills a fresh
 * SimpleGroup per row and sends it through that writer, so the fields must be set in that order
 * before any write.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.writer.ParquetWriterOutputFormat;

import java.util.HashMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.parquet.example.data.GroupWriter;
import org.apache.parquet.example.data.simple.SimpleGroup;
import org.apache.parquet.hadoop.api.WriteSupport;
import org.apache.parquet.io.api.RecordConsumer;
import org.apache.parquet.schema.MessageType;

public class RecordWritableSupportApache extends WriteSupport<RecordWritable> {
    private MessageType schema;
    private GroupWriter groupWriter;
    private RuntimeDataType[] colTypes;

    @Override
    public WriteContext init(Configuration configuration) {
        IRecordFormat fmt = ParquetWriterOutputFormat.getFormat(configuration);
        // The schema name is fixed as "schema"; fields come from the same builder used for direct
        // writes.
        schema = ParquetWriterHelperApache.createSchemaInt("schema", fmt);
        colTypes = ParquetWriterOutputFormat.getColumnTypes(fmt);
        // An empty map means no extra key-value metadata goes into the file footer.
        return new WriteContext(schema, new HashMap<>());
    }

    @Override
    public void prepareForWrite(RecordConsumer recordConsumer) {
        groupWriter = new GroupWriter(recordConsumer, schema);
    }

    @Override
    public void write(RecordWritable record) {
        // Each row gets a new group, so values from one row never carry into the next.
        final SimpleGroup group = new SimpleGroup(schema);
        Object[] data = record.getData();
        // The loop runs over column types, not data: data must hold at least that many entries.
        // Value i goes to schema field i, which lines up because the schema was built from the
        // same format.
        for (int i = 0; i < colTypes.length; i++) {
            ParquetUtils.setValueToGroup(new GroupApache(group), i, data[i], colTypes[i].toEnum());
        }
        groupWriter.write(group);
    }
}
