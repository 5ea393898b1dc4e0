/*
 * Connects a resource endpoint to Spark's DataFrame reader and writer. Both entry points first
 * turn the endpoint's configuration into a Stuff through makeStuff. Input endpoints load a
 * Dataset<Row>, convert each partition to SparkRecord with FromSparkRowFunction and publish the
 * result wrapped as an Rdd or RddStream. Output endpoints take the endpoint's records, turn them
 * back into Rows with ToSparkRowFunction and save them with a DataFrameWriter. Keys prefixed
 * "option." become reader or writer options, and keys prefixed "." are applied to the reader or
 * writer by reflection.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.spark.Rdd;
import com.garnolor.dqc.spark.RddStream;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.spark.util.KryoClosureSerialization;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.VoidFunction;
import org.apache.spark.sql.DataFrameReader;
import org.apache.spark.sql.DataFrameWriter;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.streaming.DataStreamReader;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

public class DataFrameResource implements ISparkResource {

    @Override
    public void processBatch(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        // makeStuff must run before any write, because for an output endpoint it recursively
        // deletes whatever already exists at the configured path.
        Stuff s = makeStuff(sparkContext, conf, endPoint);
        if (endPoint.isInput()) {
            SparkSession ss = ISparkResource.getSparkSession(sparkContext);
            Dataset<SparkRecord> ds = createDataset(s, ss, false);
            // Converting to a JavaRDD and wrapping it lets downstream code treat this source like
            // any other IRdd.
            endPoint.put(Rdd.wrap(SparkFactory.getFactory().getFunctionWrapper(), ds.toJavaRDD()));
        } else {
            // With stream=false the output is unwrapped as a plain Rdd and written with a single
            // save.
            writeDataset(s, endPoint.get(), conf, false);
        }
    }

    @Override
    public void processStream(JavaStreamingContext streamingContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        Stuff s = makeStuff(streamingContext.sparkContext(), conf, endPoint);
        if (endPoint.isInput()) {
            SparkSession ss = ISparkResource.getSparkSession(streamingContext.sparkContext());
            // A structured streaming Dataset cannot become a DStream, so the source is read as a
            // batch and delivered once, as one queued RDD.
            Queue<JavaRDD<SparkRecord>> queue = new LinkedList<>();
            // createDataset is called with stream=false, so the whole source is loaded at this
            // point.
            queue.add(createDataset(s, ss, false).toJavaRDD());
            endPoint.put(RddStream.wrap(SparkFactory.getFactory().getFunctionWrapper(), streamingContext.queueStream(queue)));
        } else {
            // With stream=true the record stream is saved once per micro-batch, each batch under a
            // generated folder name.
            writeDataset(s, endPoint.get(), conf, true);
        }
    }

    /**
     * The reader is built in a fixed order: optional schema, then "." setters, then "option."
     * options, then format, then load. The loaded rows are matched by column name to the columns
     * of the "dqcSchema" format and converted to SparkRecords, which are encoded with Kryo.
     */
    private static Dataset<SparkRecord> createDataset(Stuff s, SparkSession ss, boolean stream) {
        Dataset<Row> out;
        if (stream) {
            DataStreamReader reader = ss.readStream();
            if (useSchema(s)) {
                // Spark's JDBC source rejects a user-specified schema, so for "jdbc" the table's
                // own schema is used.
                reader = reader.schema(s.schema);
            }
            out = setValues(reader, s.conf).options(s.options).format(s.format).load();
        } else {
            DataFrameReader reader = ss.read();
            if (useSchema(s)) {
                reader = reader.schema(s.schema);
            }
            out = setValues(reader, s.conf).options(s.options).format(s.format).load();
        }
        // out.schema() is the schema actually loaded, not s.schema, so column names are matched
        // against what the source returned.
        return out.mapPartitions(new FromSparkRowFunction(out.schema(), s.conf.getValue("dqcSchema")), Encoders.kryo(SparkRecord.class));
    }

    /**
     * Returns false only for "jdbc" in any letter case, e.g. "JDBC" gives false and "parquet"
     * gives true; a null format also gives true.
     */
    private static boolean useSchema(Stuff s) {
        if ("jdbc".equalsIgnoreCase(s.format)) {
            return false;
        } else return true;
    }

    private static void writeDataset(Stuff s, IRdd<SparkRecord> rdd, Configuration conf, boolean stream) {
        // The "path" option was already qualified in makeStuff, or is null when no path key was
        // set.
        IRdd<Row> rowRdd = rdd.mapPartitions(new ToSparkRowFunction(s.conf.getValue("dqcSchema")));
        final String path = s.options.get("path");
        if (stream) {
            // The cast through Object assumes that mapPartitions on a streaming IRdd returns an
            // RddStream; any other type throws ClassCastException here.
            JavaDStream<Row> rowStream = ((RddStream) (Object) rowRdd).unwrap();
            final FileNameGenerator fng = new FileNameGenerator(conf);
            rowStream.foreachRDD(KryoClosureSerialization.wrap(new VoidFunction<JavaRDD<Row>>() {
                @Override
                public void call(JavaRDD<Row> batchRdd) throws Exception {
                    // Each micro-batch goes to path/<generated name>; when path is null, nextName
                    // returns null and the batch is saved without a path.
                    writeDataset(s, batchRdd, fng.nextName(path));
                }
            }));
        } else {
            writeDataset(s, ((Rdd) (Object) rowRdd).unwrap(), path);
        }
    }

    /**
     * The DataFrame takes the configured schema s.schema rather than one inferred from the rows,
     * so the Rows must match it field for field. Save mode is lower-cased, e.g. "Overwrite"
     * becomes "overwrite".
     */
    private static void writeDataset(Stuff s, JavaRDD<Row> rdd, String path) {
        SparkSession ss = ISparkResource.getSparkSession(rdd.context());
        Dataset<Row> ds = ss.createDataFrame(rdd, s.schema);
        DataFrameWriter<Row> writer = setValues(ds.write(), s.conf);
        writer = writer.options(s.options).format(s.format);
        if (s.saveMode != null) {
            writer.mode(s.saveMode.toLowerCase());
        }
        if (s.partitioning != null) {
            // For example "year, month" partitions by the columns year and month.
            writer.partitionBy(parseParams(s.partitioning));
        }
        if (s.bucketing != null) {
            BucketOptions opts = parseBucketParams(s.bucketing);
            // For example "8, id, ts" gives 8 buckets on column id, with ts as an extra bucket
            // column.
            writer.bucketBy(opts.bucketCount, opts.column, opts.columns);
        }
        if (s.saveAsTable) {
            // The table name was copied into options by makeStuff when saveAsTable is true.
            writer.saveAsTable(s.options.get("tableName"));
        } else {
            if (path != null) {
                // Spark 3 refuses save(path) while a "path" option is set, so the path is given as that option
                writer.option("path", path).save();
            } else {
                writer.save();
            }
        }
    }

    /**
     * Holds the settings parsed by makeStuff for a single call. Null fields mean the setting was
     * absent, and saveAsTable defaults to false.
     */
    private static class Stuff {
        public IConfigStore conf;
        public StructType schema;
        public Map<String, String> options;
        public String format;
        public String bucketing;
        public String partitioning;
        public String saveMode;
        public boolean saveAsTable;
    }

    private static Stuff makeStuff(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws IOException {
        Stuff out = new Stuff();
        // Checks that the endpoint carries SparkRecord before anything else is read.
        ResourceRegistry.checkRecordType(endPoint, SparkRecord.class);
        out.conf = endPoint.getConf();
        // "schema" is a Spark DDL string such as "id INT, name STRING".
        out.schema = StructType.fromDDL(out.conf.getValue("schema"));
        out.options = getOptions(out.conf);
        String path = out.conf.getValue("path");
        if (path != null) {
            Path hp = new Path(path);
            FileSystem fs = hp.getFileSystem(conf);
            if (!endPoint.isInput()) {
                fs.delete(hp, true);
            }
            // Qualifying the path adds the file system's scheme and authority to it, and this
            // value replaces any "option.path".
            out.options.put("path", fs.makeQualified(hp).toString());
        }
        // "format" is removed from options whichever value wins, because the array is built before
        // the call; ObjectUtils.nvl picks between the top-level "format" key and "option.format".
        out.format = ObjectUtils.nvl(new String[]{out.conf.getValue("format"), out.options.remove("format")});
        String bucketing = out.conf.getValue("bucketingSchema");
        if (bucketing != null) {
            out.bucketing = bucketing;
        }
        String saveMode = out.conf.getValue("saveMode");
        if (saveMode != null) {
            out.saveMode = saveMode;
        }
        String partitioning = out.conf.getValue("partitioningSchema");
        if (partitioning != null) {
            out.partitioning = partitioning;
        }
        String saveAsTable = out.conf.getValue("saveAsTable");
        if (saveAsTable != null) {
            // Only "true", in any case, enables this; "yes" or "1" leave saveAsTable false.
            out.saveAsTable = Boolean.parseBoolean(saveAsTable);
            if (out.saveAsTable) {
                out.options.put("tableName", out.conf.getValue("tableName"));
            }
        }
        return out;
    }

    private static Map<String, String> getOptions(IConfigStore conf) {
        Map<String, String> out = new HashMap<String, String>();
        for (Map.Entry<String, String> me : conf) {
            String key = me.getKey();
            if (key.startsWith("option.")) {
                // Strips the prefix, e.g. "option.header" with value "true" becomes the option
                // header=true.
                out.put(key.substring("option.".length()), me.getValue());
            }
        }
        return out;
    }

    /**
     * A key starting with "." names a public method taking one String, called with the trimmed
     * value; unknown methods or bad calls are silently skipped.
     */
    private static <T> T setValues(T obj, IConfigStore conf) {
        Class<?> cls = obj.getClass();
        for (Map.Entry<String, String> me : conf) {
            String key = me.getKey();
            if (key.startsWith(".")) {
                Method meth;
                try {
                    // Only public methods with exactly one String parameter are found, e.g.
                    // ".mode" with " append " on a writer calls mode("append"). Return values are
                    // dropped, which works for Spark's readers and writers because they change
                    // themselves and return this.
                    meth = cls.getMethod(key.substring(1), String.class);
                    meth.invoke(obj, me.getValue().trim());
                } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // ignore
                }
            }
        }
        return obj;
    }

    private static String[] parseParams(String params) {
        // Splits on commas and trims each part, e.g. "a, b" gives ["a", "b"]; an empty string
        // gives one empty element.
        String[] parsed = params.split(",");
        for (int i = 0; i < parsed.length; i++) {
            parsed[i] = parsed[i].trim();
        }
        return parsed;
    }

    private static class BucketOptions {
        public int bucketCount;
        public String column;
        public String[] columns;
    }

    /**
     * Expects at least a count and a column. Fewer than two entries throw
     * ArrayIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException. For
     * example "4, id" gives 4 buckets on id with no extra columns.
     */
    private static BucketOptions parseBucketParams(String params) {
        String[] bucketParams = parseParams(params);
        int count = Integer.parseInt(bucketParams[0]);
        String col = bucketParams[1];
        String[] cols = new String[bucketParams.length - 2];
        if (bucketParams.length > 2) {
            System.arraycopy(bucketParams, 2, cols, 0, cols.length);
        }
        BucketOptions result = new BucketOptions();
        result.bucketCount = count;
        result.column = col;
        result.columns = cols;
        return result;
    }

}
