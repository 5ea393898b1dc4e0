/*
 * Checks that a DataFrame resource registered as an input end point delivers the rows of a CSV
 * file when it runs in stream mode. The test writes a two-line CSV file into a temporary folder
 * and builds a locked one-column record format. It puts the Spark schema, path, format and
 * serialized format into a config store and registers the resource through a ResourceRegistry. It
 * then starts a local Spark session with a 200 ms streaming batch, counts each batch and polls
 * until the first count arrives.
 */
package com.garnolor.dqc.spark.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.spark.LocalSparkPlans;
import com.garnolor.dqc.spark.RddStream;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.streaming.Duration;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataFrameResourceTest {

    @TempDir
    File dir;

    @Test
    void inputEndPointDeliversItsRowsInStreamMode() throws Exception {
        // Two lines with no header line; the assertion on 58 expects both of them to be read as
        // data rows.
        Files.write(new File(dir, "in.csv").toPath(), "Anna\nBob\n".getBytes(StandardCharsets.UTF_8));
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.lock();
        MapConfigStore conf = new MapConfigStore();
        conf.setValue("schema", "name STRING");
        conf.setValue("path", new File(dir, "in.csv").getAbsolutePath());
        conf.setValue("format", "csv");
        // dqcSchema carries the serialized record format, which is separate from the Spark schema
        // string set on 42.
        conf.setValue("dqcSchema", DqcUtils.serializeFormat(fmt));
        // The result is cast to ResourceEndPoint so that the stream that processStream attaches
        // can be read back from it on 53.
        ResourceRegistry.ResourceEndPoint ep = (ResourceRegistry.ResourceEndPoint) new ResourceRegistry()
                .registerResource("in", conf, true, DataFrameResource.class.getName(), SparkRecord.class);
        SparkSession spark = LocalSparkPlans.start(dir, "DataFrameResourceTest");
        // The streaming context wraps the session's existing SparkContext instead of creating a
        // second one.
        JavaStreamingContext jssc = new JavaStreamingContext(JavaSparkContext.fromSparkContext(spark.sparkContext()), new Duration(200));
        try {
            new DataFrameResource().processStream(jssc, new Configuration(), ep);
            // A CopyOnWriteArrayList is used because foreachRDD adds to it on Spark's job thread
            // while the test thread polls isEmpty.
            List<Long> counts = new CopyOnWriteArrayList<>();
            // Spark requires every output operation to be defined before jssc.start(), so this has
            // to come before 54. count() yields one value per batch.
            ep.<SparkRecord, RddStream<SparkRecord>>get().unwrap().count().foreachRDD(rdd -> counts.addAll(rdd.collect()));
            jssc.start();
            // Polls up to 300 times 100 ms, about 30 seconds, and stops at the first recorded
            // batch. If nothing arrives, counts.get(0) throws instead of asserting.
            for (int i = 0; i < 300 && counts.isEmpty(); i++) {
                jssc.awaitTerminationOrTimeout(100);
            }
            assertEquals(2L, counts.get(0));
        } finally {
            // false keeps the shared SparkContext alive, so spark.stop() on 61 is what closes it.
            jssc.stop(false);
            spark.stop();
        }
    }
}
