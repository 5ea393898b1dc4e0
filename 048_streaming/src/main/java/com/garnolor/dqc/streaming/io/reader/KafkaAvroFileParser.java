package com.garnolor.dqc.streaming.io.reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileStream;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;

/**
 * Kafka parser which handles avro files containing generic records.
 **/
public class KafkaAvroFileParser implements IKafkaParser {

    public KafkaAvroFileParser(AvroFileInputFormat avroFileInputFormat) {
    }

    /**
     * Method performs the reading of the message with the schema from the avro file and parses the message into string.
     * {@inheritDoc}
     */
    @Override
    public Object parse(byte[] message, String charset, GenericGetter getter) throws IOException {
        // create necessary input and output streams
        InputStream inStream = new ByteArrayInputStream(message);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // create necessary readers and writers
        DataFileStream<GenericRecord> streamReader = null;
        // Reads the container header, so the message must be a full Avro data file; a bare record
        // fails here with an IOException. Each message gets its own reader, created without a
        // schema; the writer schema is taken from the message's container header.
        streamReader = new DataFileStream<>(inStream, new GenericDatumReader<GenericRecord>());
        Schema schema = streamReader.getSchema();
        DatumWriter<GenericRecord> writer = new GenericDatumWriter<>(schema);
        JsonEncoder encoder = EncoderFactory.get().jsonEncoder(schema, out);

        // read out records
        while (streamReader.hasNext()) {
            writer.write(streamReader.next(), encoder);
        }
        // Without the flush the JSON encoder may hold buffered output and the returned string
        // would be truncated.
        encoder.flush();
        // On an exception before this line the stream is not closed; it only wraps an in-memory
        // buffer.
        streamReader.close();

        // The JSON bytes are decoded with the message charset, not a fixed one.
        return new String(out.toByteArray(), charset);
    }
}
