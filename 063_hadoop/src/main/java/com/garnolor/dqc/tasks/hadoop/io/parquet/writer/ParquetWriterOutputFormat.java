/*
 * Hadoop output format that hands record-writer creation, output checks and commit handling to a
 * Parquet output format obtained from the version-aware helper at construction. Its static helpers
 * store a record format in a job Configuration as a serialized string and read it back, and they
 * list a format's column types in column order. The schema message name is shared with the direct
 * writer.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.writer;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetVersionAwareUtil;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.OutputCommitter;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class ParquetWriterOutputFormat extends FileOutputFormat<Void, RecordWritable> {


    public static final String SCHEMA_NAME = "schema";

    /**
     * Configuration key that setFormat writes and getFormat reads. If setFormat was never called,
     * getFormat passes the key's null value on to deserializeFormat.
     */
    private static final String RECORD_FORMAT = ".FORMAT";

    private final FileOutputFormat<Void, RecordWritable> pof;

    public ParquetWriterOutputFormat() {
        // The concrete Parquet output format is chosen by the version-aware helper, and each
        // override below delegates to it.
        pof = ParquetVersionAwareUtil.getParquetWriterHelper().createParquetOutputFormat();
    }

    @Override
    public RecordWriter<Void, RecordWritable> getRecordWriter(TaskAttemptContext context) throws IOException, InterruptedException {
        return pof.getRecordWriter(context);
    }

    @Override
    public void checkOutputSpecs(JobContext context) throws IOException {
        pof.checkOutputSpecs(context);
    }

    @Override
    public OutputCommitter getOutputCommitter(TaskAttemptContext context) throws IOException {
        return pof.getOutputCommitter(context);
    }

    public static void setFormat(IRecordFormat format, Configuration configuration) {
        configuration.set(RECORD_FORMAT, DqcUtils.serializeFormat(format));
    }

    public static IRecordFormat getFormat(Configuration configuration) {
        return DqcUtils.deserializeFormat(configuration.get(RECORD_FORMAT));
    }

    /**
     * Index i of the result holds the type of column i; a format with no columns yields an empty
     * array.
     */
    public static RuntimeDataType[] getColumnTypes(IRecordFormat format) {
        ColumnInfo[] columns = format.getColumns();
        RuntimeDataType[] columnTypes = new RuntimeDataType[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnTypes[i] = columns[i].getType();
        }
        return columnTypes;
    }
}
