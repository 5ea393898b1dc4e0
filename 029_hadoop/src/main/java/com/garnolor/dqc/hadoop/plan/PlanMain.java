/*
 * Command-line entry point that runs a single plan as one Hadoop application. main inserts the
 * class name into the arguments and hands them to launch. launch loads the Hadoop property file,
 * builds the configuration, shares the classpath files the property file lists, then parses the
 * remaining plan options. run executes the first plan through runLocalPlan, either directly or
 * behind a control server when a port is given. It waits for the final state and updates the file
 * sync context only on success. The process exit code tells usage errors, failure and success
 * apart.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.HadoopLauncherUtil;
import com.garnolor.dqc.hadoop.HadoopReporter;
import com.garnolor.dqc.hadoop.IProjectModel;
import com.garnolor.dqc.hadoop.IRunStatus;
import com.garnolor.dqc.hadoop.ProjectRunContext;
import com.garnolor.dqc.hadoop.ProjectRunner;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.filecache.DistributedCache;

/**
 * Runs a plan within one Hadoop application.
 */
public class PlanMain {

    public static void main(String[] args) {
        ILogger logger = StdOutLogger.INSTANCE;
        if (args.length < 1) {
            logger.fatal("use PROPFILE [arguments]");
            System.exit(IReturnsExitCode.EXIT_CODE_USAGE);
        }
        // launch never reads index 1, so the class name goes there to match the layout
        // PlanMainLaunch builds. For example, ["hp.properties", "-port=7000", "a.plan"] becomes
        // ["hp.properties", "com.garnolor.dqc.hadoop.plan.PlanMain", "-port=7000", "a.plan"]. With
        // only the property file given, nothing is copied after index 1.
        String[] args2 = new String[args.length + 1];
        args2[0] = args[0];
        args2[1] = PlanMain.class.getName();
        System.arraycopy(args, 1, args2, 2, args.length - 1);
        try {
            int ret = PlanMain.launch(args2, logger);
            // The exit code is whatever launch returns; any throwable instead ends the process
            // with the fatal exit code.
            System.exit(ret);
        } catch (Throwable e) {
            logger.fatal("The run failed with an exception.", e);
            System.exit(IReturnsExitCode.EXIT_CODE_FATAL);
        }
    }

    public static int launch(String[] args) throws Exception {
        return PlanMain.launch(args, StdOutLogger.INSTANCE);
    }

    /**
     * Each file is registered in a sync context under the "_cp_" prefix, and all of them are
     * copied to the shared file system in one step. Each resulting shared path is then added to
     * the job classpath through the distributed cache, resolved on that shared file system.
     */
    private static void shareJars(Configuration conf, List<File> files) throws IOException {
        FileSyncContext cp = FileSyncContext.create(conf, "_cp_");
        for (File f : files) {
            cp.addShare(f);
        }

        Collection<Path> list = cp.copyToShared();
        FileSystem sharedFs = cp.getSharedFs();
        for (Path file : list) {
            DistributedCache.addFileToClassPath(file, conf, sharedFs);
        }

    }

    /**
     * Expects args[0] to be the property file and plan options from index 2 on; index 1 is not
     * read.
     */
    public static int launch(String[] args, ILogger logger) throws Exception {
        HadoopProperties hp = HadoopProperties.load(new File(args[0]), logger);
        String[] args2 = Arrays.copyOfRange(args, 2, args.length);

        Configuration conf = HadoopConfigUtils.setupEnv(hp);
        // Files are shared before the arguments are parsed, so this copy happens even when the
        // arguments turn out invalid and the usage code is returned.
        shareJars(conf, hp.getCp().toFiles());
        PlanMainArgInfo<PlanMainOptions> ai = loadArguments(args2, logger);
        if (ai == null) {
            return IReturnsExitCode.EXIT_CODE_USAGE;
        }
        if (PlanMain.run(ai, logger, conf)) {
            return 0;
        }
        // 0 means the plan reached SUCCEEDED; 17 covers every other final state.
        return 17;
    }

    private static PlanMainArgInfo<PlanMainOptions> loadArguments(String[] args, ILogger logger) {
        PlanMainArgInfo<PlanMainOptions> ai = new PlanMainArgInfo<>(new PlanMainOptions()).parseOptions(args);
        // A parse may succeed yet leave no positional argument, so a missing plan becomes a usage
        // error here. isValid is tested first because plans stays unset when Getopt failed.
        if (ai.isValid() && ai.getPlans().length == 0) {
            ai.setErrorMessage("missing plan file.");
            ai.setValid(false);
        }
        if (ai.isValid()) {
            return ai;
        }
        Throwable cause = ai.getErrorCause();
        if (cause == null) {
            logger.fatal(ai.getErrorMessage());
        } else {
            logger.fatal(ai.getErrorMessage(), cause);
        }
        // The error goes to the logger and the usage text to standard output. Returning null makes
        // launch return the usage exit code.
        System.out.println(PlanMain.class.getName() + " uses arguments:");
        System.out.println("\t" + ai.usage());
        return null;
    }

    private static boolean run(PlanMainArgInfo<PlanMainOptions> ai, ILogger logger, Configuration conf) throws Exception {
        PlanMainOptions opts = ai.getOptions();
        DqcUtils.setupEnv(conf, logger);
        HadoopLauncherUtil.setupMapReduceFromLicense(conf);

        String[] plans = ai.getPlans();
        ProjectRunContext prc = new ProjectRunContext(conf, opts.getOutputDir());
        IObjectStorageContext osc = new DefaultObjectStorageContext();
        try {
            FileSyncContext fsc = FileSyncContext.create(conf, "_sh_");
            IRunStatus.State res;
            int port = opts.getPort();
            // With a positive port a control server is opened first, and if a kill was already
            // requested the plan never starts. In that case the final state comes from the
            // server's waitFor. Port 0, the option's default, runs the plan directly and waits on
            // its own status.
            if (port > 0) {
                CtlServer ctl = new CtlServer(port, prc.getId(), logger);
                if (!ctl.isKillRequested()) {
                    // Only the first plan file is run; any further positional arguments are
                    // ignored.
                    IRunStatus rs = run(conf, fsc, opts, prc, osc, logger, plans[0]);
                    ctl.setRunStatus(rs);
                }
                res = ctl.waitFor();
                ctl.dispose();
            } else {
                IRunStatus rs = run(conf, fsc, opts, prc, osc, logger, plans[0]);
                res = rs.waitFor();
            }
            boolean succ = res == IRunStatus.State.SUCCEEDED;
            // The file sync context is updated only after a successful run, while osc is disposed
            // in every case by the finally block.
            if (succ) {
                fsc.update();
            }
            logger.info("finished " + res);
            return succ;
        } finally {
            osc.dispose();
        }
    }

    private static IRunStatus run(Configuration conf, FileSyncContext fsc, PlanMainOptions opts, ProjectRunContext prc, IObjectStorageContext osc, ILogger logger, String plan) throws Exception {
        return PlanMain.runLocalPlan(conf, fsc, opts.getJobName(), opts.getProjectDir(), opts.getRuntimeConfig(), opts.getParams(), opts.getInputs(), prc, osc, logger, plan);
    }

    public static IRunStatus runLocalPlan(Configuration conf, FileSyncContext fsc, String jobName, String projectDir, String rtcFileName, Map<String, String> params, Map<String, String> parmMap, ProjectRunContext prc, IObjectStorageContext osc, ILogger logger, String plan) throws Exception {
        File rtcFile = rtcFileName == null ? null : new File(rtcFileName);
        File planFile = new File(plan);
        // A relative plan path is resolved against projectDir when one is given; otherwise it
        // stays relative to the working directory. For example, "a.plan" with projectDir "/p"
        // becomes "/p/a.plan".
        if ((projectDir != null) && (!planFile.isAbsolute())) {
            planFile = new File(projectDir, plan);
        }
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration(rtcFile);
        ClusterEnvironment cenv = ClusterEnvironment.create(conf, fsc, fsc, rtc, new DefaultLaunchSupport(LaunchType.MAP_REDUCE, true), logger);
        PlanInfo pi = new PlanInfo(jobName, planFile, params);
        PlanResource pr = PlanResource.create(fsc, cenv, pi);
        IProjectModel model = new PlanModel(pi, pr, cenv.getParallelism(), osc, logger);
        // Each entry of parmMap is set as an input parameter on the run context before the job
        // starts. When this is called from run, parmMap holds the inputs option.
        if (parmMap != null) {
            for (Map.Entry<String, String> me : parmMap.entrySet()) {
                prc.setInputParam(me.getKey(), me.getValue());
            }
        }
        // Whatever has been registered with fsc is copied to shared storage before the run begins.
        // The runner gets a reporter only when a logger is present.
        fsc.copyToShared();
        return ProjectRunner.run(model, prc, logger == null ? null : new HadoopReporter(logger));
    }
}
