package com.garnolor.dqc.spark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.spark.launch.ISparkModelRuntime;
import com.garnolor.dqc.spark.launch.SparkRunnerHandle;
import com.garnolor.dqc.spark.launcher.SparkLauncherUtil;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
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

    @TempDir
    static File dir;

    private static SparkSession spark;

    private SparkRunnerHandle handle;

    @BeforeAll
    static void start() {
        System.setProperty("derby.system.home", dir.getAbsolutePath());
        spark = SparkSession.builder()
                .config(SparkLauncherUtil.createSparkConf((Properties) null))
                .master("local[2]")
                .appName("SparkPlanDriverTest")
                .config("spark.ui.enabled", "false")
                .config("spark.sql.warehouse.dir", new File(dir, "warehouse").toURI().toString())
                .config("spark.hadoop.javax.jdo.option.ConnectionURL",
                        "jdbc:derby:;databaseName=" + new File(dir, "metastore").getAbsolutePath() + ";create=true")
                .enableHiveSupport()
                .getOrCreate();
    }

    @AfterAll
    static void stop() {
        spark.stop();
    }

    @Test
    void planRunsOnLocalSpark() throws Exception {
        Files.write(new File(dir, "people.csv").toPath(),
                "name;age\nAnna;31\nBob;7\nCyril;45\n".getBytes(StandardCharsets.UTF_8));

        assertEquals(0, run("copy.plan"));

        assertEquals(List.of("ANNA;31", "CYRIL;45"), output("out.csv"));
        SparkExecInfoBean info = (SparkExecInfoBean) handle.getInfoBean();
        SparkExecInfoBean.JobInfoBean job = info.getJobs()[info.getJobs().length - 1];
        assertEquals("SUCCEEDED", job.getStatus());
        assertTrue(job.getStages()[0].getNumCompletedTasks() > 0);
    }

    @Test
    void sparkSqlReaderReadsMetastoreTable() throws Exception {
        spark.sql("create table people (name string, age int)");
        spark.sql("insert into people values ('Anna', 31), ('Bob', 7)");

        assertEquals(0, run("sql.plan"));

        assertEquals(List.of("Anna;31"), output("sql.csv"));
    }

    /** Runs the plan as the Spark launch runtime does, through a batch run under a runner handle. */
    private int run(String plan) throws Exception {
        File file = new File(dir, plan);
        try (InputStream in = getClass().getResourceAsStream("/plans/" + plan)) {
            Files.write(file.toPath(), new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("@DIR@", dir.getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
        }
        Configuration conf = new Configuration();
        conf.set("fs.defaultFS", "file:///");
        HadoopConfigUtils.setupRoots(conf, new File(dir, "shared").getAbsolutePath(), new File(dir, "local").getAbsolutePath());
        FileSyncContext fsc = FileSyncContext.create(conf, "_sh_");
        ClusterEnvironment cenv = ClusterEnvironment.create(conf, fsc, fsc, RuntimeConfigurationHelper.createConfiguration(),
                new DefaultLaunchSupport(LaunchType.SPARK, true), StdOutLogger.INSTANCE);

        DefaultObjectStorageContext osc = new DefaultObjectStorageContext();
        IProcessContextSpi pcSpi = new ProcessContextSpiImpl(osc, StdOutLogger.INSTANCE);
        PlanModelContext.model = new SparkPlanModel(configure(file, cenv), pcSpi, new SparkAbortableContext());
        ISparkPlanDriver driver = SparkPlanDriver.create(conf, spark.sparkContext().getConf(), pcSpi, configure(file, cenv),
                new PlanModelContext());
        ISparkRun sparkRun = new PlanSparkRunBatch(driver, 1);
        handle = new SparkRunnerHandle(spark, conf, new ISparkModelRuntime.ISparkModelRunnable() {
            @Override
            public void run(SparkSession spark, Configuration conf) throws Exception {
                sparkRun.run(JavaSparkContext.fromSparkContext(spark.sparkContext()), conf);
            }

            @Override
            public boolean stop() {
                return sparkRun.stop();
            }

            @Override
            public void dispose() throws Exception {
                sparkRun.dispose();
                PlanModelContext.model.dispose();
                osc.dispose();
            }
        });
        return handle.run();
    }

    private static IModel configure(File plan, ClusterEnvironment cenv) throws Exception {
        return new PurityConfigurator().configure(plan, new DefaultModelContext(cenv.getFileSystem(),
                cenv.getDatabaseSupport(), cenv.getAdapterSupport(), cenv.getContributedSupportRegistry(),
                cenv.getLaunchSupport()));
    }

    /** Lines of the part files the writer left in the output folder. */
    private static List<String> output(String name) throws Exception {
        File[] parts = new File(dir, name).listFiles((d, n) -> n.startsWith("part-"));
        Arrays.sort(parts);
        List<String> out = new ArrayList<>();
        for (File part : parts) {
            out.addAll(Files.readAllLines(part.toPath(), StandardCharsets.UTF_8));
        }
        return out;
    }
}
