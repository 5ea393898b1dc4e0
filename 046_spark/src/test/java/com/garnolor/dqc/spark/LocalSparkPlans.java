package com.garnolor.dqc.spark;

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

/**
 * Test plans run on a local master, as the cluster side does once the launcher's licence check has passed: one local
 * session with Hive support over an embedded (Derby) metastore in the test's folder, and plans from test resources
 * run through a batch run under a runner handle, by the Spark plan driver or by the launch runtime's driver.
 */
public final class LocalSparkPlans {

    /**
     * Only static helpers, so there are no instances.
     */
    private LocalSparkPlans() {
    }

    /** Starts the local session; its warehouse and metastore live in the given folder. */
    public static SparkSession start(File dir, String appName) {
        // A JVM-wide property, so the last call wins. It keeps Derby's system files in the test
        // folder and must be set before the metastore opens.
        System.setProperty("derby.system.home", dir.getAbsolutePath());
        // getOrCreate returns an already running session. The folders and master given here apply
        // only to the first session in the JVM.
        return SparkSession.builder()
                .config(SparkLauncherUtil.createSparkConf((Properties) null))
                .master("local[2]")
                .appName(appName)
                .config("spark.ui.enabled", "false")
                .config("spark.sql.warehouse.dir", new File(dir, "warehouse").toURI().toString())
                .config("spark.hadoop.javax.jdo.option.ConnectionURL",
                        "jdbc:derby:;databaseName=" + new File(dir, "metastore").getAbsolutePath() + ";create=true")
                .enableHiveSupport()
                .getOrCreate();
    }

    /** Copies the plan resource {@code /plans/NAME} of the test class into the folder, with @DIR@ set to the folder. */
    public static File plan(Class<?> test, String name, File dir) throws Exception {
        // An existing file with the same name in the folder is overwritten.
        File file = new File(dir, name);
        // A missing resource gives a null stream, which fails with a NullPointerException at
        // readAllBytes.
        try (InputStream in = test.getResourceAsStream("/plans/" + name)) {
            // Replacing @DIR@ makes the plan's input and output paths point into the test folder.
            Files.write(file.toPath(), new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("@DIR@", dir.getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Builds the runner handle of the plan with the Spark plan driver; its {@code run()} runs the plan. */
    public static SparkRunnerHandle handle(SparkSession spark, File plan, File dir) throws Exception {
        return handle(spark, plan, dir, false);
    }

    /**
     * Builds the runner handle of the plan as the Spark launch runtime does, with the driver that registers the
     * steps' Spark resources; its {@code run()} runs the plan.
     */
    public static SparkRunnerHandle launchHandle(SparkSession spark, File plan, File dir) throws Exception {
        return handle(spark, plan, dir, true);
    }

    private static SparkRunnerHandle handle(SparkSession spark, File plan, File dir, boolean launch) throws Exception {
        Configuration conf = new Configuration();
        // Paths without a scheme resolve on the local disk, not on a cluster file system.
        conf.set("fs.defaultFS", "file:///");
        // The shared and local roots are separate folders, as a client and a node would have.
        HadoopConfigUtils.setupRoots(conf, new File(dir, "shared").getAbsolutePath(), new File(dir, "local").getAbsolutePath());
        FileSyncContext fsc = FileSyncContext.create(conf, "_sh_");
        ClusterEnvironment cenv = ClusterEnvironment.create(conf, fsc, fsc, RuntimeConfigurationHelper.createConfiguration(),
                new DefaultLaunchSupport(LaunchType.SPARK, true), StdOutLogger.INSTANCE);

        DefaultObjectStorageContext osc = new DefaultObjectStorageContext();
        IProcessContextSpi pcSpi = new ProcessContextSpiImpl(osc, StdOutLogger.INSTANCE);
        // The model must be set before the driver is built and before tasks run, because
        // PlanModelContext reads this static field. Only one handle can be in use per JVM at a
        // time.
        PlanModelContext.model = new SparkPlanModel(configure(plan, cenv), pcSpi, new SparkAbortableContext());
        // The launch driver reuses the model set above. The plain driver gets a second
        // configuration of the same plan.
        ISparkPlanDriver driver = launch
                ? SparkPlanDriver2.create(new SparkDriverContext(spark.sparkContext().getConf()), new PlanModelContext(),
                        PlanModelContext.model, false)
                : SparkPlanDriver.create(conf, spark.sparkContext().getConf(), pcSpi, configure(plan, cenv),
                        new PlanModelContext());
        ISparkRun sparkRun = new PlanSparkRunBatch(driver, 1);
        return new SparkRunnerHandle(spark, conf, new ISparkModelRuntime.ISparkModelRunnable() {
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
                // Disposed in this order: the run first, then the model that its tasks read, then
                // the object storage context the process context was built on.
                sparkRun.dispose();
                PlanModelContext.model.dispose();
                osc.dispose();
            }
        });
    }

    private static IModel configure(File plan, ClusterEnvironment cenv) throws Exception {
        return new PurityConfigurator().configure(plan, new DefaultModelContext(cenv.getFileSystem(),
                cenv.getDatabaseSupport(), cenv.getAdapterSupport(), cenv.getContributedSupportRegistry(),
                cenv.getLaunchSupport()));
    }

    /** Lines of the part files a writer left in the output folder. */
    public static List<String> output(File folder) throws Exception {
        // Throws a NullPointerException if the folder does not exist. Sorting by name keeps
        // part-00000 before part-00001, so lines come out in partition order.
        File[] parts = folder.listFiles((d, n) -> n.startsWith("part-"));
        Arrays.sort(parts);
        List<String> out = new ArrayList<>();
        for (File part : parts) {
            out.addAll(Files.readAllLines(part.toPath(), StandardCharsets.UTF_8));
        }
        return out;
    }
}
