package com.garnolor.dqc.tasks.hadoop.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.spark.LocalSparkPlans;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Spark reader and writer steps and the HCatalog writer in plans run by the Spark plan driver on a local master,
 * as the cluster side does once the launcher's licence check has passed: files on the local file system and tables
 * of an embedded (Derby) Hive metastore.
 */
class SparkStepsTest {

    /**
     * Static, so the one Spark session and the input file serve every test of the class.
     */
    @TempDir
    static File dir;

    private static SparkSession spark;

    @BeforeAll
    static void start() throws Exception {
        spark = LocalSparkPlans.start(dir, "SparkStepsTest");
        // The file has a header line and semicolon-separated values. Bob, aged 7, is the row the
        // copy plan filters out.
        Files.write(new File(dir, "people.csv").toPath(),
                "name;age\nAnna;31\nBob;7\nCyril;45\n".getBytes(StandardCharsets.UTF_8));
    }

    @AfterAll
    static void stop() {
        spark.stop();
    }

    @Test
    void sparkReaderAndWriterCopyFilesThroughAFilter() throws Exception {
        assertEquals(0, run("spark-copy.plan"));

        assertEquals(List.of("{\"who\":\"ANNA\",\"age\":31}", "{\"who\":\"CYRIL\",\"age\":45}"),
                LocalSparkPlans.output(new File(dir, "adults.json")));
    }

    @Test
    void hcatalogWriterFillsTableColumnsByName() throws Exception {
        // Tests share one session and metastore, so each test recreates the table with its own
        // columns.
        table("name string, note string, age int");

        assertEquals(0, run("hcatalog.plan"));

        // the table column without a step column stays empty; the long expression fits the int column
        assertEquals(List.of("Anna null 62", "Bob null 14", "Cyril null 90"),
                rows(spark.sql("select * from people order by name").collectAsList()));
    }

    @Test
    void hcatalogWriterRefusesATableColumnItCannotFill() throws Exception {
        table("name string, age date");

        Exception e = assertThrows(Exception.class, () -> run("hcatalog.plan"));

        Throwable cause = e;
        // This walks the cause chain to the first IllegalStateException, or to the root cause if
        // there is none.
        while (cause.getCause() != null && !(cause instanceof IllegalStateException)) {
            cause = cause.getCause();
        }
        assertEquals("Cannot convert INTEGER to DateType", cause.getMessage());
        // The type check fails before any row is written, so the table stays empty.
        assertEquals(0L, spark.sql("select * from people").count());
    }

    private static int run(String plan) throws Exception {
        // The returned value is the plan's exit code; 0 means success.
        return LocalSparkPlans.launchHandle(spark, LocalSparkPlans.plan(SparkStepsTest.class, plan, dir), dir).run();
    }

    private static void table(String columns) {
        spark.sql("drop table if exists people");
        spark.sql("create table people (" + columns + ")");
    }

    private static List<String> rows(List<Row> rows) {
        List<String> out = new ArrayList<>();
        for (Row row : rows) {
            out.add(row.mkString(" "));
        }
        return out;
    }
}
