package com.garnolor.dqc.spark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.spark.launch.SparkRunnerHandle;
import com.garnolor.dqc.spark.util.RddProvider;
import com.garnolor.dqc.spark.util.SparkPartitionInfo;
import com.garnolor.dqc.spark.util.SparkSqlExtension;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plans run by the Spark plan driver on a local master, as the cluster side does once the launcher's licence check
 * has passed: the file reader and writer as Hadoop end points on the local file system, filter steps in between, and
 * the Spark SQL reader over a table of an embedded (Derby) Hive metastore.
 */
class SparkPlanDriverTest {

    /**
     * Static and shared by all tests, so tables and output folders persist across them. Each test
     * uses its own table and output names.
     */
    @TempDir
    static File dir;

    private static SparkSession spark;

    /**
     * Kept from the last run so a test can read the run's info bean afterwards.
     */
    private SparkRunnerHandle handle;

    @BeforeAll
    static void start() {
        spark = LocalSparkPlans.start(dir, "SparkPlanDriverTest");
    }

    @AfterAll
    static void stop() {
        spark.stop();
    }

    @Test
    void planRunsOnLocalSpark() throws Exception {
        // Semicolon-separated input. The expected output drops Bob (age 7) and upper-cases the
        // names.
        Files.write(new File(dir, "people.csv").toPath(),
                "name;age\nAnna;31\nBob;7\nCyril;45\n".getBytes(StandardCharsets.UTF_8));

        assertEquals(0, run("copy.plan"));

        assertEquals(List.of("ANNA;31", "CYRIL;45"), output("out.csv"));
        SparkExecInfoBean info = (SparkExecInfoBean) handle.getInfoBean();
        // Jobs are sorted by id, so the last entry is the job that ran the plan.
        SparkExecInfoBean.JobInfoBean job = info.getJobs()[info.getJobs().length - 1];
        assertEquals("SUCCEEDED", job.getStatus());
        assertTrue(job.getStages()[0].getNumCompletedTasks() > 0);
    }

    @Test
    void sparkSqlReaderReadsMetastoreTable() throws Exception {
        // The metastore persists for the class, so creating this table a second time would fail.
        spark.sql("create table people (name string, age int)");
        spark.sql("insert into people values ('Anna', 31), ('Bob', 7)");

        assertEquals(0, run("sql.plan"));

        assertEquals(List.of("Anna;31"), output("sql.csv"));
    }

    @Test
    void emptyRddGetsNoRepartitionCount() {
        JavaSparkContext jsc = JavaSparkContext.fromSparkContext(spark.sparkContext());
        // -1 is the result for an RDD with no rows.
        assertEquals(-1, RddUtils.countRepartTo(1, jsc.parallelize(List.of(), 2), false));
    }

    @Test
    void latestPartitionWithDefaultPartition() {
        spark.sql("create table visits (name string, day int) using json partitioned by (day)");
        // The null partition value goes to Hive's default partition. The latest partition must
        // still be 1.
        spark.sql("insert into visits values ('Anna', 1), ('Bob', null)");

        SparkPartitionInfo info = new SparkPartitionInfo(JavaSparkContext.fromSparkContext(spark.sparkContext()),
                new RddProvider(), "default", "visits");
        assertEquals("1", info.getLatestPartition().valueAsString(0));
    }

    @Test
    void multiLineQueryKeepsLimitForSpark() throws Exception {
        // The newlines between clauses must not cause the trailing limit to be dropped.
        assertTrue(SparkSqlExtension.parseSelectTemplate("select name\nfrom people\nlimit 1").toString().endsWith("limit 1"));
    }

    /** Runs the plan as the Spark launch runtime does, through a batch run under a runner handle. */
    private int run(String plan) throws Exception {
        handle = LocalSparkPlans.handle(spark, LocalSparkPlans.plan(getClass(), plan, dir), dir);
        return handle.run();
    }

    /** Lines of the part files the writer left in the output folder. */
    private static List<String> output(String name) throws Exception {
        return LocalSparkPlans.output(new File(dir, name));
    }
}
