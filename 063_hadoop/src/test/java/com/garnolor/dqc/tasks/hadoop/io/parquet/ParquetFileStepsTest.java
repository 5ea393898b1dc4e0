/*
 * Runs the Parquet writer and reader steps through StepRuntimeDriver, with the temporary folder as
 * the base folder, so plain file names resolve inside it. One test writes records with the writer
 * step and reads them back with the reader step. The other tests write files directly through
 * ParquetWriterHelperTwitter, to cover decimal annotations and nested optional groups. Further
 * tests cover ParquetUtil's conversion of binary decimals and the writer's failure when a folder
 * takes the file name. The helper reader builds a reader with a single stream "rows", whose
 * attributes each read the field of the same name.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.BooleanType;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.DateTimeType;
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
import com.garnolor.dqc.tasks.hadoop.io.parquet.reader.Attribute;
import com.garnolor.dqc.tasks.hadoop.io.parquet.reader.ParquetFileReaderAlgorithm;
import com.garnolor.dqc.tasks.hadoop.io.parquet.reader.ParquetStreamConfig;
import com.garnolor.dqc.tasks.hadoop.io.parquet.reader.ParquetUtil;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.CompressionCodecName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter.MessageTypeTwitter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter.ParquetWriterHelperTwitter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.writer.ParquetFileWriter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import parquet.example.data.Group;
import parquet.schema.MessageTypeParser;

/**
 * The Parquet writer and reader steps on local files: records written by the writer are read back by the reader with
 * their types, decimal columns are read with the scale of their annotation, and a folder is no target.
 */
class ParquetFileStepsTest {

    /**
     * Fixed values, so the round trip can compare Date objects exactly.
     */
    private static final Date DAY = DateUtil.getDateFromDaysSinceEpoch(18321);
    private static final Date AT = new Date(1582971072345L);

    @TempDir
    Path tmp;

    @Test
    void recordsWrittenByWriterAreReadBackWithTheirTypes() throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "qty", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "big", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "amount", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.DAY, "day", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.DATETIME, "at", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, "ok", AccessMode.RW));
        fmt.lock();

        // Writes every column of fmt to "out.parquet" under the driver's base folder.
        ParquetFileWriter writer = new ParquetFileWriter();
        writer.setFileName("out.parquet");
        writer.setWriteAllColumns(true);
        writer.getEndpoints()[0].setRecordFormat(fmt);

        Map<String, Object> full = new HashMap<>();
        full.put("name", "anna");
        full.put("qty", 3);
        // Given as BigInteger and BigDecimal because those are the Java types the reader returns
        // for the LONG and FLOAT columns; the equality check below depends on it.
        full.put("big", new BigInteger("12345678901"));
        full.put("amount", new BigDecimal("12.5"));
        full.put("day", DAY);
        full.put("at", AT);
        full.put("ok", true);
        Map<String, Object> sparse = new HashMap<>();
        // Only name is set; every other column of this record stays unset.
        sparse.put("name", "bob");

        // Declares the same seven columns with matching types, so each value is read back into the
        // type it was written from.
        ParquetFileReaderAlgorithm reader = reader("out.parquet",
                attribute("name", new StringType()), attribute("qty", new IntegerType()), attribute("big", new LongType()),
                attribute("amount", new FloatType()), attribute("day", new DayType()), attribute("at", new DateTimeType()),
                attribute("ok", new BooleanType()));

        List<Map<String, Object>> out = new ArrayList<>();
        // Writer and reader run one after the other in the same driver, so the reader opens the
        // file the writer has just finished.
        try (StepRuntimeDriver driver = driver()) {
            driver.create(writer).run(Map.of("in", List.of(StepRuntimeDriver.record(writer.getEndpoints()[0], full),
                    StepRuntimeDriver.record(writer.getEndpoints()[0], sparse))));
            for (IRecord rec : driver.create(reader).run(Map.of()).get("rows")) {
                out.add(StepRuntimeDriver.values(rec.getRecordFormat(), rec));
            }
        }
        assertEquals(2, out.size());
        // Map equality uses BigDecimal.equals, which compares scale as well, so 12.5 must come
        // back as 12.5 and not as 12.50.
        assertEquals(full, out.get(0));
        // unset values are left out of the file and come back as nulls
        Map<String, Object> nulls = new HashMap<>(full);
        nulls.replaceAll((k, v) -> null);
        nulls.put("name", "bob");
        assertEquals(nulls, out.get(1));
    }

    /**
     * Integer columns annotated as decimals hold unscaled values: 12345 in DECIMAL(5,2) is 123.45.
     */
    @Test
    void decimalColumnsAreReadWithTheScaleOfTheirAnnotation() throws Exception {
        // false skips Hadoop's default resource files, so only the settings given here apply.
        Configuration conf = new Configuration(false);
        MessageTypeTwitter schema = new MessageTypeTwitter(MessageTypeParser.parseMessageType(
                "message prices { required int32 price (DECIMAL(5,2)); required int64 total (DECIMAL(12,3)); }"));
        IParquetWriter parquetWriter = new ParquetWriterHelperTwitter().createParquetWriter(
                new org.apache.hadoop.fs.Path(tmp.resolve("prices.parquet").toUri()), conf, schema,
                CompressionCodecName.UNCOMPRESSED, 1024 * 1024, 64 * 1024);
        IGroup group = new ParquetWriterHelperTwitter().createSimpleGroupFactory(schema).newGroup();
        // Field indexes follow schema order: 0 is price and 1 is total.
        group.add(0, 12345);
        group.add(1, -987654321L);
        parquetWriter.write(group);
        // The file must be closed before it is read, because Parquet writes its footer on close.
        parquetWriter.close();

        ParquetFileReaderAlgorithm reader = reader("prices.parquet",
                attribute("price", new FloatType()), attribute("total", new FloatType()));
        try (StepRuntimeDriver driver = driver()) {
            IRecord rec = driver.create(reader).run(Map.of()).get("rows").get(0);
            Map<String, Object> values = StepRuntimeDriver.values(rec.getRecordFormat(), rec);
            // Unscaled 12345 with scale 2 gives 123.45, and unscaled -987654321 with scale 3 gives
            // -987654.321.
            assertEquals(new BigDecimal("123.45"), values.get("price"));
            assertEquals(new BigDecimal("-987654.321"), values.get("total"));
        }
    }

    @Test
    void binaryDecimalsKeepEveryDigit() {
        // BigInteger.toByteArray gives big-endian two's complement bytes of the unscaled value
        // 123456789012345678, which has 18 digits.
        byte[] bytes = BigInteger.valueOf(123456789012345678L).toByteArray();
        // Both views return the same bytes, so the result does not depend on which one the
        // conversion reads.
        IBinary binary = new IBinary() {
            public ByteBuffer getByteBuffer() {
                return ByteBuffer.wrap(bytes);
            }

            public byte[] getBytes() {
                return bytes;
            }
        };
        // With scale 2 the 18 digits become 1234567890123456.78; a double cannot hold that many
        // digits exactly, so the check fails if any step goes through floating point.
        assertEquals(new BigDecimal("1234567890123456.78"), ParquetUtil.convertBytesToBigDecimal(binary, 18, 2));
    }

    /**
     * A row without the optional group on the stream's path gives no record for that row.
     */
    @Test
    void streamPathThroughAnAbsentGroupSkipsTheRow() throws Exception {
        MessageTypeTwitter schema = new MessageTypeTwitter(MessageTypeParser.parseMessageType(
                "message people { optional group addr { optional group geo { optional binary city (UTF8); } } }"));
        IParquetWriter parquetWriter = new ParquetWriterHelperTwitter().createParquetWriter(
                new org.apache.hadoop.fs.Path(tmp.resolve("people.parquet").toUri()), new Configuration(false), schema,
                CompressionCodecName.UNCOMPRESSED, 1024 * 1024, 64 * 1024);
        IGroup withCity = new ParquetWriterHelperTwitter().createSimpleGroupFactory(schema).newGroup();
        ((Group) withCity.unwrap()).addGroup("addr").addGroup("geo").append("city", "Brno");
        // Written first: an empty row with no addr group at all.
        parquetWriter.write(new ParquetWriterHelperTwitter().createSimpleGroupFactory(schema).newGroup());
        parquetWriter.write(withCity);
        parquetWriter.close();

        ParquetFileReaderAlgorithm reader = reader("people.parquet", attribute("city", new StringType()));
        // With the stream path set to addr.geo, one record comes from each geo group, and "city"
        // is read relative to that group. onPropertiesChanged is called again after the path
        // change.
        reader.getDataStreams()[0].setPath("addr.geo");
        reader.onPropertiesChanged();
        try (StepRuntimeDriver driver = driver()) {
            List<IRecord> rows = driver.create(reader).run(Map.of()).get("rows");
            // The empty first row gives no record, so only the Brno row comes out.
            assertEquals(1, rows.size());
            assertEquals(Map.of("city", "Brno"), StepRuntimeDriver.values(rows.get(0).getRecordFormat(), rows.get(0)));
        }
    }

    @Test
    void writerRefusesAFolderAsItsFile() throws Exception {
        // Makes a folder under the name the writer is about to use.
        File folder = tmp.resolve("taken.parquet").toFile();
        assertTrue(folder.mkdir());
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.lock();
        ParquetFileWriter writer = new ParquetFileWriter();
        writer.setFileName("taken.parquet");
        writer.setWriteAllColumns(true);
        writer.getEndpoints()[0].setRecordFormat(fmt);
        try (StepRuntimeDriver driver = driver()) {
            // No input stream is passed; the run fails with an IOException whose message contains
            // "is a directory".
            IOException e = assertThrows(IOException.class, () -> driver.create(writer).run(Map.of()));
            assertTrue(e.getMessage().contains("is a directory"), e.getMessage());
        }
        // The failed run leaves the existing folder in place.
        assertTrue(folder.isDirectory());
    }

    private StepRuntimeDriver driver() throws Exception {
        // Default runtime configuration, with the temporary folder as the base folder that
        // relative file names resolve against.
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
    }

    /**
     * A reader with one stream "rows" at the root of the file, one record per row.
     */
    private static ParquetFileReaderAlgorithm reader(String fileName, Attribute... attributes) {
        ParquetStreamConfig rows = new ParquetStreamConfig();
        rows.setName("rows");
        rows.setAttributes(attributes);
        ParquetFileReaderAlgorithm reader = new ParquetFileReaderAlgorithm();
        reader.setFileName(fileName);
        reader.setDataStreams(new ParquetStreamConfig[] {rows});
        // Called after the streams are set, and again by a test that changes the stream path
        // later.
        reader.onPropertiesChanged();
        return reader;
    }

    private static Attribute attribute(String name, DataType type) {
        Attribute a = new Attribute();
        a.setName(name);
        // The path equals the name, so each attribute reads the field of that name directly under
        // the stream's node.
        a.setPath(name);
        a.setType(type);
        return a;
    }
}
