/*
 * Round-trips typed column values through Avro. write builds an AvroRecordFormat from a record
 * format's columns and appends records to a local file with the Avro DataFileWriter. read runs the
 * AvroReader step in a StepRuntimeDriver rooted at tmp and returns each row of stream rows as a
 * name-to-value map. The tests check the derived schema, the values read back including nulls for
 * unset columns, the abort when a value cannot be read as the column's type, and that changing
 * stream attributes reaches the endpoint's record format.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.BooleanType;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.DayType;
import com.garnolor.dqc.commons.type.FloatType;
import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.LongType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.components.ColumnDataSource;
import com.garnolor.dqc.tasks.hadoop.io.avro.reader.AvroReader;
import com.garnolor.dqc.tasks.hadoop.io.avro.reader.AvroReaderStream;
import com.garnolor.dqc.tasks.hadoop.io.avro.reader.FieldColumn;
import com.garnolor.dqc.tasks.hadoop.io.avro.writer.AvroRecordFormat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Avro records built by {@link AvroRecordFormat} from typed columns, written to a local file and read back by the
 * Avro reader step; a value the reader cannot turn into the column's type aborts the run.
 */
class AvroStepsTest {

    @TempDir
    Path tmp;

    @Test
    void recordsWrittenWithTheRecordFormatAreReadBackByTheReader() throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "qty", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "big", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "amount", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, "ok", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.DAY, "day", AccessMode.RW));
        fmt.lock();
        // full sets every column and sparse only the name, so the second record shows how unset
        // columns are written and read.
        Map<String, Object> full = new HashMap<>();
        full.put("name", "anna");
        full.put("qty", 3);
        full.put("big", new BigInteger("12345678901"));
        full.put("amount", new BigDecimal("12.5"));
        full.put("ok", true);
        full.put("day", DateUtil.getDateFromDaysSinceEpoch(18321));
        Map<String, Object> sparse = new HashMap<>();
        sparse.put("name", "bob");
        // Records are written in this order, and the reader is expected to return them in the same
        // order.
        AvroRecordFormat avro = write("people.avro", fmt, "person", record(fmt, full), record(fmt, sparse));

        Schema schema = avro.getSchema();
        assertEquals("person", schema.getName());
        // every field may be null; days are ints annotated as dates
        assertEquals("[\"null\",{\"type\":\"int\",\"logicalType\":\"date\"}]", schema.getField("day").schema().toString());
        // The first branch of the union is NULL for qty as well, not only for day.
        assertEquals(Schema.Type.NULL, schema.getField("qty").schema().getTypes().get(0).getType());

        // The day column is read back with IntegerType, so it comes out as the stored day count
        // rather than a date.
        List<Map<String, Object>> out = read("people.avro", field("name", new StringType()), field("qty", new IntegerType()),
                field("big", new LongType()), field("amount", new FloatType()), field("ok", new BooleanType()),
                field("day", new IntegerType()));
        assertEquals(2, out.size());
        // Expected values equal the written ones except day, which is compared as the integer
        // 18321 it was created from.
        Map<String, Object> expected = new HashMap<>(full);
        expected.put("day", 18321);
        assertEquals(expected, out.get(0));
        // The sparse row keeps every key of expected, each set to null, except the name.
        Map<String, Object> nulls = new HashMap<>(expected);
        nulls.replaceAll((k, v) -> null);
        nulls.put("name", "bob");
        assertEquals(nulls, out.get(1));
    }

    /**
     * Datetimes are written as milliseconds, which the reader takes as a long; an Avro long cannot be read as a day.
     */
    @Test
    void valueOfAnotherTypeAbortsTheRead() throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.DATETIME, "at", AccessMode.RW));
        fmt.lock();
        // No record name is given, so the schema keeps the builder's default name.
        write("times.avro", fmt, null, record(fmt, Map.of("at", new Date(1582971072345L))));

        // Read as LongType, the millisecond value comes back as a BigInteger of the same number.
        assertEquals(List.of(Map.of("at", BigInteger.valueOf(1582971072345L))), read("times.avro", field("at", new LongType())));
        // Read as DayType, the run returns without an exception but leaves the process context
        // exiting, which is what the assertion checks.
        try (StepRuntimeDriver driver = driver()) {
            driver.create(reader("times.avro", field("at", new DayType()))).run(Map.of());
            assertTrue(driver.getProcessContext().getAbortable().isExiting());
        }
    }

    @Test
    void changedAttributesReachTheStreamEndpoint() {
        AvroReader reader = reader("any.avro", field("name", new StringType()));
        // The stream's attributes change after the reader was built; onPropertiesChanged must
        // carry both columns into the endpoint's format.
        reader.getDataStreams()[0].setAttributes(new FieldColumn[] {field("name", new StringType()), field("qty", new IntegerType())});
        reader.onPropertiesChanged();
        assertEquals(2, reader.getEndpoints()[0].getRecordFormat().getColumns().length);
    }

    /**
     * Builds the Avro format with one field per column, each read through a READ binding on fmt.
     * Writes the records to tmp/fileName and returns the format so tests can inspect its schema.
     */
    private AvroRecordFormat write(String fileName, StandardRecordFormat fmt, String recordName, IRecord... records) throws Exception {
        AvroRecordFormat.Builder builder = AvroRecordFormat.builder();
        if (recordName != null) {
            builder.withName(recordName);
        }
        for (ColumnInfo col : fmt.getColumns()) {
            builder.addColumn(col.getName(), new ColumnDataSource(col, fmt.createBinding(col.getName(), AccessMode.READ)));
        }
        AvroRecordFormat avro = builder.build();
        // Closing the writer through try-with-resources finishes the file before any reader opens
        // it.
        try (DataFileWriter<GenericRecord> writer = new DataFileWriter<>(new GenericDatumWriter<GenericRecord>(avro.getSchema()))) {
            writer.create(avro.getSchema(), tmp.resolve(fileName).toFile());
            for (IRecord rec : records) {
                writer.append(avro.createRecord(rec));
            }
        }
        return avro;
    }

    private List<Map<String, Object>> read(String fileName, FieldColumn... fields) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        try (StepRuntimeDriver driver = driver()) {
            // The reader takes no inputs, and its output port carries the stream's name, rows.
            for (IRecord rec : driver.create(reader(fileName, fields)).run(Map.of()).get("rows")) {
                out.add(StepRuntimeDriver.values(rec.getRecordFormat(), rec));
            }
        }
        return out;
    }

    private StepRuntimeDriver driver() throws Exception {
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
    }

    /**
     * A reader with one stream "rows", one record per Avro record.
     */
    private static AvroReader reader(String fileName, FieldColumn... fields) {
        AvroReaderStream rows = new AvroReaderStream();
        rows.setName("rows");
        // The stream path is the root and each field's path is its own name, so fields are looked
        // up at the top level of each Avro record.
        rows.setPath(".");
        rows.setAttributes(fields);
        AvroReader reader = new AvroReader();
        reader.setId("reader");
        reader.setFileName(fileName);
        reader.setDataStreams(new AvroReaderStream[] {rows});
        reader.onPropertiesChanged();
        return reader;
    }

    private static FieldColumn field(String name, DataType type) {
        FieldColumn c = new FieldColumn();
        c.setName(name);
        c.setType(type);
        c.setPath(name);
        return c;
    }

    /**
     * Sets each given value through a WRITE binding; columns not named keep the new record's
     * initial values, which the tests read back as null.
     */
    private static IRecord record(StandardRecordFormat fmt, Map<String, Object> values) {
        IRecord rec = fmt.createNewRecord();
        for (Map.Entry<String, Object> v : values.entrySet()) {
            fmt.createBinding(v.getKey(), AccessMode.WRITE).set(rec, v.getValue());
        }
        return rec;
    }
}
