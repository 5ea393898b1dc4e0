/*
 * Turns launcher command-line arguments into a PlanInfo: Getopt fills the given PlanMainOptions
 * and returns the remaining values, which must name exactly one plan, resolved against the project
 * directory when relative. The caller's flag decides whether PlanInfo checks that the plan file
 * exists.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.plan.PlanMainOptions;

import java.io.File;
import java.util.Arrays;

public class SparkPlanArgs {
    public static PlanInfo loadPlanInfo(PlanMainOptions opts, String[] args, ILogger logger, boolean checkPlanExists) throws GetoptException {
        logger.info("Args: " + Arrays.toString(args));
        final String[] plans;
        try {
            plans = Getopt.getopt(args, opts);
        } catch (GetoptException ex) {
            logger.fatal("The command line arguments are not valid.", ex);
            // Parse failures are logged as fatal, then rethrown unchanged to the caller.
            throw ex;
        }
        if (plans == null) {
            throw new IllegalArgumentException("No plan specified");
        }
        if (plans.length != 1) {
            throw new IllegalArgumentException("Can run exactly one plan");
        }
        final String plan = plans[0];
        File planFile = new File(plan);
        // make plan file absolute, if it's relative and project dir specified
        final String projectDir = opts.getProjectDir();
        // For example, project dir /proj and plan plans/a.plan give /proj/plans/a.plan; an
        // absolute plan path is kept as given.
        if ((projectDir != null) && !planFile.isAbsolute()) {
            planFile = new File(projectDir, plan);
        }
        return new PlanInfo(opts.getJobName(), planFile, opts.getParams(), checkPlanExists);
    }

}
