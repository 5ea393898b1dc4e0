/*
 * Calls PlanMain.launch(String[], ILogger) by reflection through HadoopInvoker, passing the
 * classpath loaded from the property file, and returns the int it yields.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.launcher.HadoopInvoker;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;

import java.io.File;

/**
 * This is special launch of PlanMain.
 */
public class PlanMainLaunch {

    public static int launch(String propFile, String[] args, ILogger logger) throws Exception {
        String[] fullArgs = getFullArgs(args, propFile, PlanMain.class);
        return HadoopInvoker.invokeStaticWithCl(HadoopProperties.loadCp(new File(propFile)),
                PlanMain.class.getName(),
                "launch",
                Integer.TYPE,
                new Class[]{String[].class, ILogger.class},
                new Object[]{fullArgs, logger});
    }


    /**
     * Builds the layout PlanMain.launch reads: the property file at index 0, the class name at
     * index 1 and the caller's arguments after them. For example, ["-port=7000", "a.plan"] with
     * "hp.properties" becomes four entries.
     */
    protected static String[] getFullArgs(String[] args, String fileName, Class<?> clazz) {
        String[] args2 = new String[args.length + 2];
        args2[0] = fileName;
        args2[1] = clazz.getName();
        System.arraycopy(args, 0, args2, 2, args.length);
        return args2;
    }
}
