/*
 * Reads delimited or fixed-width records for Hadoop jobs. setSchema stores a serialized RowSchema
 * and an optional record format in the job Configuration, and useConf restores them on the task
 * side and builds the RecordParser. From the schema, the format picks a fixed-row, fixed-column or
 * CSV reader, drops rows that match an optional regex, skips header lines in the first split, and
 * turns each row's fields into values through the parser. useConf must run before the other
 * overrides, since they read schema and parser.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

/**
 * Hadoop input format. Uses RowSchema to parse input file representation
 * Supports fixed width column and row records as well as csv files
 */
public class DqcInputFormat extends FileInputFormatBase {

    private static final String SCHEMA = DqcInputFormat.class.getName() + ".SCHEMA";
    private static final String FORMAT = DqcInputFormat.class.getName() + ".FORMAT";

    private RowSchema schema;
    private RecordParser parser;

    public static void setSchema(Configuration conf, RowSchema schema, IRecordFormat fmt) {
        // The format is optional; when it is null the key stays unset and useConf passes null to
        // DqcUtils.deserializeFormat.
        if (fmt != null) {
            conf.set(FORMAT, DqcUtils.serializeFormat(fmt));
        }
        try {
            conf.set(SCHEMA, DqcUtils.serializeBean(schema));
        } catch (Exception e) {
            throw new RuntimeException("cannot serialize schema", e);
        }
    }

    @Override
    protected void useConf(Configuration conf) {
        schema = DqcUtils.deserializeBean(new RowSchema(), conf.get(SCHEMA));
        parser = RecordParser.create(schema, DqcUtils.deserializeFormat(conf.get(FORMAT)));
    }

    @Override
    protected RecordReaderBase createReaderImpl(InputSplit split, TaskAttemptContext context) throws Exception {
        return new TheReader();
    }

    @Override
    protected int getFixedRowLength() {
        // A row length is fixed only when the schema has fixed sizes and no line separator is set.
        // Widths 5, 10 and 3 give 18, while 0 means rows are not of fixed length.
        if (!schema.isFixedSizes() || StringUtil.nullify(schema.getLineSeparator()) != null) {
            return 0;
        } else {
            int l = 0;
            for (ColumnSchema cs : schema.getColumns()) {
                l += cs.getWidth();
            }
            return l;
        }
    }

    @Override
    protected String getEncoding(InputStream is) throws IOException {
        return schema.getEncoding();
    }

    @Override
    protected IRowReader createReader(InputStream is, String fileEncoding) throws IOException {
        RowReaderBase rrb = createReader0(is, fileEncoding);
        String ignRe = schema.getIgnoredRowRegEx();
        if (ignRe == null) {
            return rrb;
        }
        final Pattern pattern = Pattern.compile(ignRe);
        // Rows whose whole text matches the regex are dropped, and a row with only a partial match
        // is kept.
        return new FilterRowReader(rrb, line -> !pattern.matcher(line).matches());
    }

    private RowReaderBase createReader0(InputStream is, String fileEncoding) throws IOException {
        if (getFixedRowLength() > 0) {
            return new FixRowWidthReader(is, fileEncoding,
                    schema.getColumns());
        } else if (schema.isFixedSizes()) {
            return new FixColWidthReader(is, fileEncoding,
                    DqcUtils.unescape(schema.getLineSeparator()),
                    schema.getColumns());
        } else {
            // The CSV reader expects as many fields as the parser has field parsers.
            return new CsvReader(is, fileEncoding,
                    DqcUtils.unescape(schema.getLineSeparator()),
                    parser.getParsers().length,
                    DqcUtils.unescape(schema.getFieldSeparator()),
                    DqcUtils.unescape(schema.getEscapeSequence()),
                    DqcUtils.unescape(schema.getStringQualifier()),
                    DqcUtils.unescape(schema.getStringQualifierEscapeSequence()));
        }
    }

    @Override
    protected Object[] getData(String[] fields) {
        return parser.parseFields(fields);
    }

    private class TheReader extends RecordReaderBase {
        @Override
        public void initialize(InputSplit inpSplit, TaskAttemptContext context)
                throws IOException, InterruptedException {
            super.initialize(inpSplit, context);
            // Header rows are skipped only in the split that starts at offset 0, the one holding
            // the file's first rows. super.initialize must run first.
            if (((FileSplit) inpSplit).getStart() == 0) {
                for (int skip = schema.getHeaderLines(); skip > 0; skip--) {
                    readLine();
                }
            }
        }
    }

}
