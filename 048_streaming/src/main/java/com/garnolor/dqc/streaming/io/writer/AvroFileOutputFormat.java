/*
 * Serializes each record into a complete Avro data file, with its own schema header and that
 * single record, held in memory, and passes the bytes to the producer as one message. createWriter
 * builds an inner writer, which calls createAvroRecordFormat once to decide how each Avro field is
 * filled. Fields come either from every column of the input format, read through a binding, or
 * from the configured column expressions. The optional record name goes to the builder. A subclass
 * reuses createAvroRecordFormat, so changes to the column mapping affect both formats.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.components.ColumnDataSource;
import com.garnolor.dqc.tasks.common.components.ExpressionDataSource;
import com.garnolor.dqc.tasks.hadoop.io.avro.writer.AvroRecordFormat;

import java.io.ByteArrayOutputStream;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumWriter;

public class AvroFileOutputFormat extends RecordOutputFormatBase {

    /**
     * Passed to the builder only when set; when null the builder keeps its own default record
     * name.
     */
    private String recordName;

    @Override
    public IKafkaWriter createWriter(IExpressionCompiler comp, IRecordFormat fmt, String encoding, IProcessContext pc) {
        return new TheWriter(comp, fmt, encoding, pc);
    }

    private class TheWriter implements IKafkaWriter {
        private final String encoding;
        private final AvroRecordFormat avroRecordFormat;
        /**
         * One buffer serves every submit call of this writer; it starts at 64 KiB, grows as needed
         * and is reset per message, so submits on one writer must not overlap.
         */
        private final ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);

        private TheWriter(IExpressionCompiler comp, IRecordFormat fmt, String encoding, IProcessContext pc) {
            this.encoding = encoding;
            this.avroRecordFormat = createAvroRecordFormat(fmt, pc);
        }

        @Override
        public void submit(byte[] key, IRecord rec, IKafkaProducer producer) throws Exception {
            // The schema is taken from the record format built in the constructor, so all messages
            // share one schema.
            Schema schema = avroRecordFormat.getSchema();
            DatumWriter<GenericRecord> datumWriter = new GenericDatumWriter<>(schema);
            // A fresh DataFileWriter per call makes every message a standalone container, header
            // included, and avoids carrying state between messages.
            DataFileWriter<GenericRecord> writer = new DataFileWriter<>(datumWriter);
            // Reset must precede create, otherwise the header would be appended after the previous
            // message's bytes.
            baos.reset();
            writer.create(schema, baos);
            writer.append(avroRecordFormat.createRecord(rec));
            // The record block is only written out on flush or close, so close has to come before
            // toByteArray; closing a ByteArrayOutputStream has no effect, which lets the buffer be
            // reused.
            writer.close();
            producer.submit(key, baos.toByteArray());
        }

        /**
         * Nothing to do here: each message already carries everything it needs.
         */
        @Override
        public void finish(IKafkaProducer producer) throws Exception {
        }


    }

    /**
     * Builds the field mapping; called from the writer's constructor, so the choice between all
     * columns and configured expressions is fixed once per writer.
     */
    protected AvroRecordFormat createAvroRecordFormat(IRecordFormat fmt, IProcessContext pc) {
        AvroRecordFormat.Builder builder = AvroRecordFormat.builder();
        if (recordName != null) {
            builder.withName(recordName);
        }
        if (isWriteAllColumns()) {
            for (ColumnInfo col : fmt.getColumns()) {
                String name = col.getName();
                // Each column is read by name through a READ binding of the input format, so field
                // names equal the input column names.
                builder.addColumn(name, new ColumnDataSource(col, fmt.createBinding(name, AccessMode.READ)));
            }
        } else {
            for (ColumnExprDef col : getColumns()) {
                // Each configured expression is compiled and then evaluated in the process context
                // for every record.
                builder.addColumn(col.getName(), new ExpressionDataSource(col.compile(Literal.EMPTY_STRING), pc));
            }
        }
        return builder.build();
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
}
