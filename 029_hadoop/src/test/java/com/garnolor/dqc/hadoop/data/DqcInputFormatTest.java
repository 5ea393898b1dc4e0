/*
 * Tests DqcInputFormat end to end on a small local file. setSchema puts a three-column schema with
 * one header line into the Configuration, together with a record format that takes two of those
 * columns in a different order. read() then drives a record reader over one FileSplit and collects
 * each record's data. One test reads the whole file, then the same file cut into two splits, and
 * expects the same rows both times. The other test expects RecordParser.create to refuse a format
 * column that the schema lacks.
 */
package com.garnolor.dqc.hadoop.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.TaskAttemptID;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.hadoop.mapreduce.task.TaskAttemptContextImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text input format of MapReduce jobs: the schema travels through the job configuration, the
 * record format picks and orders the columns, and a file cut into splits gives each row once.
 */
class DqcInputFormatTest {

    /**
     * For each test JUnit injects a fresh temporary directory and deletes it afterwards, so the
     * written file needs no cleanup.
     */
    @TempDir
    File dir;

    /**
     * Sets only the name and the type; every other ColumnSchema setting keeps its default.
     */
    private static ColumnSchema col(String name, DataTypeEnum type) {
        ColumnSchema cs = new ColumnSchema();
        cs.setName(name);
        cs.setType(DataTypeUtil.toDataType(type));
        return cs;
    }

    /**
     * The line separator is given in escaped form, as RowSchema expects. One header line keeps
     * "name;skip;age" out of the data rows.
     */
    private static RowSchema schema() {
        RowSchema s = new RowSchema();
        s.setEncoding("UTF-8");
        s.setLineSeparator("\\n");
        s.setFieldSeparator(";");
        s.setStringQualifier("\"");
        s.setHeaderLines(1);
        s.setDefaultDfp(new DataFormatParameters());
        s.setColumns(new ColumnSchema[]{col("name", DataTypeEnum.STRING), col("skip", DataTypeEnum.STRING),
                col("age", DataTypeEnum.INTEGER)});
        return s;
    }

    /**
     * Lists age before name and leaves out "skip", so each record comes back as [age, name]. The
     * expected lists in the test follow that order.
     */
    private static StandardRecordFormat format() {
        StandardRecordFormat f = new StandardRecordFormat();
        f.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "age", AccessMode.RW));
        f.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        return f;
    }

    /**
     * Reads the byte range [start, start + length) the way a map task would: createRecordReader,
     * then initialize, then nextKeyValue until it returns false. The try-with-resources block
     * closes the reader even if an assertion fails.
     */
    private List<List<Object>> read(Configuration conf, Path file, long start, long length) throws Exception {
        DqcInputFormat fmt = new DqcInputFormat();
        fmt.setConf(conf);
        // Passes an empty host array, because locations play no part in reading the split.
        FileSplit split = new FileSplit(file, start, length, new String[0]);
        TaskAttemptContext ctx = new TaskAttemptContextImpl(conf, new TaskAttemptID());
        List<List<Object>> out = new ArrayList<>();
        try (RecordReader<?, RecordWritable> r = fmt.createRecordReader(split, ctx)) {
            r.initialize(split, ctx);
            while (r.nextKeyValue()) {
                out.add(Arrays.asList(r.getCurrentValue().getData()));
            }
        }
        return out;
    }

    @Test
    void splitsOfAFileGiveEachRowOnceInRecordFormatOrder() throws Exception {
        String text = "name;skip;age\nAnna;x;31\n\"Bo;b\";y;7\nCarl;z;x\nDora;w;5\n";
        File f = new File(dir, "in.csv");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Configuration conf = new Configuration();
        // Points the default file system at the local disk, so the file: path resolves without a
        // cluster.
        conf.set("fs.defaultFS", "file:///");
        DqcInputFormat.setSchema(conf, schema(), format());
        Path file = new Path(f.toURI());

        // "Bo;b" is between qualifiers, so its ';' stays inside the field. Carl's age "x" comes
        // back as null rather than failing the read. Arrays.asList is used for that row because
        // List.of refuses null elements.
        List<List<Object>> all = List.of(List.of(31, "Anna"), Arrays.asList(7, "Bo;b"), Arrays.asList(null, "Carl"),
                List.of(5, "Dora"));
        assertEquals(all, read(conf, file, 0, f.length()));

        // cut inside the second data row: that row belongs to the first split
        long cut = text.indexOf("Bo;b");
        // The text is all ASCII, so the character index of "Bo;b" equals its byte offset, one byte
        // past that row's opening quote. Concatenating the two split results must equal the full
        // read, so no row may be lost or read twice.
        List<List<Object>> parts = new ArrayList<>(read(conf, file, 0, cut));
        parts.addAll(read(conf, file, cut, f.length() - cut));
        assertEquals(all, parts);
    }

    @Test
    void formatColumnMissingInSchemaIsRefused() {
        StandardRecordFormat f = new StandardRecordFormat();
        f.addColumn(new ColumnInfo(DataTypeEnum.STRING, "city", AccessMode.RW));
        // The format column "city" has no schema column to map to, so create must throw before any
        // data is read.
        assertThrows(IllegalArgumentException.class, () -> RecordParser.create(schema(), f));
    }
}
