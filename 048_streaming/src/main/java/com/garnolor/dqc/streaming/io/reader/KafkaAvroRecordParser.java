package com.garnolor.dqc.streaming.io.reader;

import com.garnolor.dqc.resources.local.PathException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;

/**
 * Kafka record parser which handles avro records with the corresponding avro schema file.
 */
public class KafkaAvroRecordParser implements IKafkaParser {

    private final DatumReader<GenericRecord> datumReader;
    private final Schema schema;

    public KafkaAvroRecordParser(AvroRecordInputFormat format) throws IOException, PathException {
        // schema needs to be set up first
        this.datumReader = new GenericDatumReader<>();
        // Parsed once per parser, so every message must be encoded with exactly this schema; the
        // message carries no schema of its own.
        this.schema = new Schema.Parser().parse(format.getFilesystem().getFile(format.getSchemaFile()));
        this.datumReader.setSchema(this.schema);
    }

    /**
     * Method performs the reading of the message with the defined schema from the schema file and parses the message into string.
     * {@inheritDoc}
     */
    @Override
    public Object parse(byte[] message, String charset, GenericGetter getter) throws IOException, PathException {
        // creating input and output streams
        InputStream inStream = new ByteArrayInputStream(message);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // reading record and interpreting it as Json
        BinaryDecoder binaryDecoder = DecoderFactory.get().binaryDecoder(inStream, null);
        // Reads exactly one record; bytes after it in the message are ignored, and too few bytes
        // end in an EOFException.
        GenericRecord record = this.datumReader.read(null, binaryDecoder);

        DatumWriter<GenericRecord> writer = new GenericDatumWriter(this.schema);
        JsonEncoder encoder = EncoderFactory.get().jsonEncoder(this.schema, out);
        writer.write(record, encoder);
        // Flushing is required before reading the buffer, or buffered JSON output is lost.
        encoder.flush();

        return new String(out.toByteArray(), charset);
    }
}
