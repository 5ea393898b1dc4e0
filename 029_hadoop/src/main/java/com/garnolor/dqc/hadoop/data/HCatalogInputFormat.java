/*
 * Adapts HCatInputFormat so that a job reads a Hive table as pairs of a running LongWritable
 * counter and a RecordWritable holding one converted value per column. On the job side, the static
 * setters store the serialized record format, a count of ignored trailing columns, the metastore
 * URI and the input table in the job configuration. On the task side, the reader's initialize
 * reads those settings back together with the table schema and builds one Getter per kept column;
 * each nextKeyValue then fills a reused value array through the getters. Split computation is
 * handed straight to the wrapped HCatInputFormat.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hive.hcatalog.common.HCatConstants;
import org.apache.hive.hcatalog.common.HCatException;
import org.apache.hive.hcatalog.data.HCatRecord;
import org.apache.hive.hcatalog.data.schema.HCatFieldSchema;
import org.apache.hive.hcatalog.data.schema.HCatSchema;
import org.apache.hive.hcatalog.mapreduce.HCatInputFormat;

/**
 * Hadoop API wrapper for {@link HCatInputFormat}
 */
public class HCatalogInputFormat extends InputFormat<LongWritable, RecordWritable> {

    /**
     * Configuration keys are prefixed with this class's name so they do not clash with other
     * properties.
     */
    public static final String FORMAT = HCatalogInputFormat.class.getName() + ".FORMAT";
    public static final String IGNORED_COLUMNS = HCatalogInputFormat.class.getName() + ".IGNORED_COLS";

    private final HCatInputFormat delegate = new HCatInputFormat();

    public static void setFormat(Job job, IRecordFormat format) {
        job.getConfiguration().set(FORMAT, DqcUtils.serializeFormat(format));
    }

    /**
     * Those columns are cut from the end of the format's column list, so they get no getter and no
     * slot in the value array.
     */
    public static void setIgnoredColumnsCnt(Job job, int shadowColumnsCnt) {
        job.getConfiguration().setInt(IGNORED_COLUMNS, shadowColumnsCnt);
    }

    public static void setInput(Job job, String databaseName, String tableName, String filter) throws IOException {
        // The token is obtained and added to the current user and job credentials before
        // HCatInputFormat.setInput looks the table up in the metastore.
        HCatalogTokenUtil.ensureToken(job);
        HCatInputFormat.setInput(job, databaseName, tableName, filter);
    }

    public static void setMetastoreURI(Job job, String metastoreUri) {
        job.getConfiguration().set(HCatConstants.HCAT_METASTORE_URI, metastoreUri);
    }

    @Override
    public RecordReader<LongWritable, RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context)
            throws IOException, InterruptedException {
        return new HCatalogRecordReader(delegate.createRecordReader(split, context));
    }

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        return delegate.getSplits(context);
    }

    private static class HCatalogRecordReader extends RecordReader<LongWritable, RecordWritable> {

        private final RecordReader<WritableComparable, HCatRecord> delegate;
        /**
         * Key and value objects are reused for every record, so a caller that keeps one must copy
         * it before the next nextKeyValue.
         */
        private final LongWritable key = new LongWritable();
        /**
         * Counts from 0 within each reader, so keys are 0, 1, 2 per split and are not unique
         * across splits.
         */
        private long counter = 0;
        private final RecordWritable value = new RecordWritable();
        private Getter[] getters;

        public HCatalogRecordReader(RecordReader<WritableComparable, HCatRecord> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }

        @Override
        public LongWritable getCurrentKey() throws IOException, InterruptedException {
            return key;
        }

        @Override
        public RecordWritable getCurrentValue() throws IOException, InterruptedException {
            return value;
        }

        @Override
        public float getProgress() throws IOException, InterruptedException {
            return delegate.getProgress();
        }

        @Override
        public void initialize(InputSplit split, TaskAttemptContext ctx) throws IOException, InterruptedException {
            // initialize must run before nextKeyValue, which relies on getters and the value array
            // created here.
            delegate.initialize(split, ctx);
            Configuration conf = ctx.getConfiguration();
            IRecordFormat format = DqcUtils.deserializeFormat(conf.get(FORMAT));
            int ignoredColumnsCnt = conf.getInt(IGNORED_COLUMNS, 0);
            HCatSchema schema = HCatInputFormat.getTableSchema(conf);
            getters = createGetters(format, schema, ignoredColumnsCnt);
            // The array is allocated once and overwritten in place for every record.
            value.setData(new Object[getters.length]);
        }

        @Override
        public boolean nextKeyValue() throws IOException, InterruptedException {
            boolean success = delegate.nextKeyValue();
            if (success) {
                key.set(counter++);
                HCatRecord record = delegate.getCurrentValue();
                Object[] data = value.getData();
                for (int i = 0; i < getters.length; i++) {
                    if (getters[i] != null) {
                        // Slot i gets the value from the getter for format column i, whatever that
                        // column's position in the table.
                        data[i] = getters[i].get(record);
                    }
                }
            }
            return success;
        }

    }

    public static Getter[] createGetters(IRecordFormat fmt, HCatSchema schema, int ignoredColumnsCnt)
            throws HCatException {
        ColumnInfo[] cols = fmt.getColumns();
        // With a format of 10 columns and 2 ignored, getters are built for the first 8; only this
        // count is checked against the table here, while each name is checked in createGetter.
        int colsLength = cols.length - ignoredColumnsCnt;
        if (colsLength > schema.getFields().size()) {
            throw new IllegalStateException("Specified number of columns in Hive Reader step is bigger "
                    + "than the number of existing columns in HCatalog table.");
        }
        Getter[] out = new Getter[colsLength];
        for (int i = 0; i < colsLength; i++) {
            out[i] = createGetter(cols[i], schema);
        }
        return out;
    }

    /**
     * A missing column or an unconvertible primitive type throws IllegalStateException; complex
     * columns get a getter with position -1, so they always read as null.
     */
    private static Getter createGetter(ColumnInfo col, HCatSchema schema) throws HCatException {
        String name = col.getName();
        HCatFieldSchema fs = null;
        if (schema.getFieldNames().contains(name)) {
            fs = schema.get(name);
        }
        if (fs == null) {
            throw new IllegalStateException("Column '" + name
                    + "' specified in Hive Reader step doesn't exist in the HCatalog table.");
        }
        if (fs.isComplex()) {
            return new Getter(name, -1, null);
        }
        RuntimeDataType ct = col.getType();
        Class<?> jc = fs.getTypeInfo().getPrimitiveTypeEntry().primitiveJavaClass;
        // The converter goes from the Java class Hive uses for the column to this column's runtime
        // type.
        IObjectConvertor<?, ?> conv = ValueConvert.getConvertor(jc, ct);
        if (conv == null) {
            throw new IllegalStateException("cannot convert " + jc + " to " + ct);
        }
        return new Getter(name, schema.getPosition(name), conv);
    }

    /**
     * Reads one column of an HCatRecord by table position and converts it; a negative position
     * always yields null.
     */
    public static class Getter {
        private final String name;
        private final int pos;
        private final IObjectConvertor<Object, Object> conv;

        @SuppressWarnings("unchecked")
        private Getter(String name, int pos, IObjectConvertor<?, ?> conv) {
            this.name = name;
            this.pos = pos;
            this.conv = (IObjectConvertor<Object, Object>)conv;
        }

        public String getName() {
            return name;
        }

        public Object get(HCatRecord record) {
            if (pos < 0) {
                return null;
            }
            Object v = record.get(pos);
            // Null cells skip the converter and stay null.
            if (v != null) {
                v = conv.convert(v);
            }
            return v;
        }
    }
}
