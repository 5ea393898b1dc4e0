/*
 * Adapts HCatOutputFormat so a job writes RecordWritable value arrays into a Hive table. setOutput
 * runs on the job side: it registers the table and partition values, builds a schema of the data
 * columns followed by the partition columns, and stores that schema and the record format in the
 * configuration. getRecordWriter reads both back on the task side, matches each schema field to a
 * format column by name and picks its converter. HCatalogRecordWriter then builds one HCatRecord
 * per value, so setOutput must have run on the job before any writer is requested.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.OutputCommitter;
import org.apache.hadoop.mapreduce.OutputFormat;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.TaskAttemptID;
import org.apache.hadoop.mapreduce.TaskID;
import org.apache.hive.hcatalog.common.HCatUtil;
import org.apache.hive.hcatalog.data.DefaultHCatRecord;
import org.apache.hive.hcatalog.data.HCatRecord;
import org.apache.hive.hcatalog.data.schema.HCatFieldSchema;
import org.apache.hive.hcatalog.data.schema.HCatSchema;
import org.apache.hive.hcatalog.mapreduce.HCatOutputFormat;
import org.apache.hive.hcatalog.mapreduce.HCatTableInfo;
import org.apache.hive.hcatalog.mapreduce.OutputJobInfo;

/**
 * Hadoop API wrapper for {@link HCatOutputFormat}
 */
public class HCatalogOutputFormat extends OutputFormat<NullWritable, RecordWritable> {

    private static final String FORMAT = HCatOutputFormat.class.getName() + ".FORMAT";
    private static final String SCHEMA = HCatOutputFormat.class.getName() + ".SCHEMA";

    /**
     * Checks, commits and the underlying writes all go to this wrapped HCatOutputFormat.
     */
    private final HCatOutputFormat delegate = new HCatOutputFormat();

    public static void setOutput(Job job, IRecordFormat fmt, String databaseName, String tableName,
            Map<String, String> partitionValues) throws IOException {
        HCatalogTokenUtil.ensureToken(job);
        HCatOutputFormat.setOutput(job, OutputJobInfo.create(databaseName, tableName, partitionValues));
        Configuration conf = job.getConfiguration();
        HCatTableInfo tableInfo = HCatOutputFormat.getJobInfo(conf).getTableInfo();
        HCatSchema columns = tableInfo.getDataColumns();
        HCatSchema partitions = tableInfo.getPartitionColumns();
        // Partition columns are appended after the data columns, so with data (id, name) and
        // partition (dt) the written schema is id, name, dt.
        for (String partitionFieldName : partitions.getFieldNames()) {
            columns.append(partitions.get(partitionFieldName));
        }
        // The same schema goes to HCatOutputFormat and, serialized, to the tasks, so the field
        // positions used for binds match the layout the wrapped writer expects.
        HCatOutputFormat.setSchema(job, columns);
        conf.set(SCHEMA, HCatUtil.serialize(columns));
        conf.set(FORMAT, DqcUtils.serializeFormat(fmt));
    }

    @Override
    public void checkOutputSpecs(JobContext context) throws IOException, InterruptedException {
        delegate.checkOutputSpecs(context);
    }

    @Override
    public OutputCommitter getOutputCommitter(TaskAttemptContext context) throws IOException, InterruptedException {
        return delegate.getOutputCommitter(context);
    }

    @Override
    public RecordWriter<NullWritable, RecordWritable> getRecordWriter(TaskAttemptContext context) throws IOException,
            InterruptedException {
        Configuration conf = context.getConfiguration();
        IRecordFormat fmt = DqcUtils.deserializeFormat(conf.get(FORMAT));
        HCatSchema schema = (HCatSchema)HCatUtil.deserialize(conf.get(SCHEMA));
        ColumnInfo[] cols = fmt.getColumns();
        List<HCatFieldSchema> flds = schema.getFields();
        // binds[i] holds the format column index feeding schema field i, or a negative number when
        // the format has no column of that name; for schema (id, name, dt) and format (name, id),
        // binds is [1, 0, negative].
        int[] binds = new int[flds.size()];
        @SuppressWarnings("unchecked")
        IObjectConvertor<Object, Object>[] convs = new IObjectConvertor[binds.length];
        for (int i = 0; i < binds.length; i++) {
            HCatFieldSchema fld = flds.get(i);
            binds[i] = fmt.getColumnPosition(fld.getName());
            if (binds[i] >= 0) {
                ColumnInfo ci = cols[binds[i]];
                // Converters are chosen only for bound fields, from the format column's runtime
                // type to the Hive field type.
                convs[i] = HCatalogConverter.getConvertor(ci.getType(), fld.getTypeInfo());
            }
        }
        // expose the task partition and attempt id in the configuration used by the delegate writer
        TaskAttemptID taskAttemptID = context.getTaskAttemptID();
        TaskID taskId = taskAttemptID.getTaskID();
        int partition = taskId.getId();
        conf.setInt("mapreduce.task.partition", partition);
        conf.set("mapred.task.id", taskAttemptID.toString());
        return new HCatalogRecordWriter(delegate.getRecordWriter(context), convs, binds);
    }

    public class HCatalogRecordWriter extends RecordWriter<NullWritable, RecordWritable> {
        private final RecordWriter<WritableComparable<?>, HCatRecord> delegate;
        private final IObjectConvertor<Object, Object>[] convs;
        private final int[] binds;

        public HCatalogRecordWriter(RecordWriter<WritableComparable<?>, HCatRecord> delegate,
                IObjectConvertor<Object, Object>[] convs, int[] binds) {
            this.delegate = delegate;
            this.convs = convs;
            this.binds = binds;
        }

        @Override
        public void close(TaskAttemptContext context) throws IOException, InterruptedException {
            delegate.close(context);
        }

        @Override
        public void write(NullWritable key, RecordWritable value) throws IOException, InterruptedException {
            Object[] data = value.getData();
            // A new record is created for each write with one field per schema entry; fields with
            // a negative bind are never set.
            DefaultHCatRecord record = new DefaultHCatRecord(binds.length);
            for (int i = 0; i < binds.length; i++) {
                int bind = binds[i];
                if (bind >= 0) {
                    // The format column's value is converted and placed at the schema position, so
                    // value order in the array need not match table order.
                    record.set(i, convs[i].convert(data[bind]));
                }
            }
            delegate.write(key, record);
        }
    }
}
