/*
 * Writes each record as bare Avro binary, with no container header and no schema, so every message
 * holds only the encoded datum. The encoder and datum writer are built once per writer and reused
 * with one shared buffer. When a schema file name is set, finish writes the schema there as
 * indented JSON in the configured encoding. The field mapping is inherited from
 * AvroFileOutputFormat.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.hadoop.io.avro.writer.AvroRecordFormat;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;

public class AvroRecordOutputFormat extends AvroFileOutputFormat {
    private String schemaFileName;

    @Override
    public void validate(IProcessStepConfig step, IValidationContext ctx, PathContext path) {
        super.validate(step, ctx, path);
    }

    @Override
    public IKafkaWriter createWriter(IExpressionCompiler comp, IRecordFormat fmt, String encoding, IProcessContext pc) {
        return new TheWriter(comp, fmt, encoding, pc);
    }

    /**
     * Name of the file that receives the record schema; when null no schema file is written.
     */
    @FileName(existing = false, write = true, extension = "json,avsc", softErrors = true)
    public String getSchemaFileName() {
        return schemaFileName;
    }

    public void setSchemaFileName(String schemaFileName) {
        this.schemaFileName = schemaFileName;
    }


    private class TheWriter implements IKafkaWriter {
        private final String encoding;
        private final IProcessContext pc;
        private final AvroRecordFormat avroRecordFormat;
        /**
         * Shared by the encoder and submit; reset per message, so submits on one writer must not
         * overlap.
         */
        private final ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);
        private final BinaryEncoder encoder;
        private final GenericDatumWriter<GenericRecord> datumWriter;

        private TheWriter(IExpressionCompiler comp, IRecordFormat fmt, String encoding, IProcessContext pc) {
            this.encoding = encoding;
            this.pc = pc;
            this.avroRecordFormat = createAvroRecordFormat(fmt, pc);
            // The direct encoder writes straight into baos without a buffer of its own, so the
            // bytes are in baos as soon as write returns.
            this.encoder = EncoderFactory.get().directBinaryEncoder(baos, null);
            Schema schema = avroRecordFormat.getSchema();
            // Built once from the schema; the schema cannot change while this writer lives.
            this.datumWriter = new GenericDatumWriter<>(schema);

            if (schemaFileName != null) {
            }
        }

        @Override
        public void submit(byte[] key, IRecord rec, IKafkaProducer producer) throws Exception {
            // Clearing first keeps each message to exactly one encoded record.
            baos.reset();
            datumWriter.write(avroRecordFormat.createRecord(rec), encoder);
            // Flush forwards to baos; kept so the bytes are complete before they are copied out.
            encoder.flush();
            // The body holds no schema, so consumers must get the schema elsewhere, for example
            // from the schema file written in finish.
            producer.submit(key, baos.toByteArray());
        }

        @Override
        public void finish(IKafkaProducer producer) throws Exception {
            // Runs once after the last record, so the schema file reflects the schema used for
            // every message.
            if (schemaFileName != null) {
                Schema schema = avroRecordFormat.getSchema();
                // The path is resolved through the process file system rather than the local disk.
                IResource res = pc.getFileSystem().getResource(new Path(schemaFileName));
                // The charset is the step encoding; Charset.forName throws for an unknown name.
                Writer writer = new OutputStreamWriter(res.getOutputStream(), Charset.forName(encoding));
                writer.write(schema.toString(true));
                writer.close();
            }
        }
    }

}
