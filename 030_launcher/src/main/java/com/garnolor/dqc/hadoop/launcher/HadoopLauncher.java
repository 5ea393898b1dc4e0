package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;

import java.io.File;

/**
 * Invokes a class using the class path loaded from a properties file.
 *
 */
public class HadoopLauncher {

    /**
     * entry point. Invokes the static launch() method of the given className and exits with its return code.
     * @param args two first arguments are propfile and className; all arguments are passed to launch() method of the given className.
     */
    public static void main(String[] args) {
        final ILogger logger = StdOutLogger.INSTANCE;

        // Fewer than two arguments means no property file or class name, so the run stops with
        // exit code 21.
        if (args.length < 2) {
            logger.fatal("use PROPFILE CLASSNAME [arguments]");
            System.exit(IReturnsExitCode.EXIT_CODE_USAGE);
        }
        try {
            // All arguments, including the property file and class name, are passed to launch(),
            // and its return value becomes the process exit code.
            int ret = HadoopInvoker.invokeStaticWithCl(HadoopProperties.loadCp(new File(args[0])), args[1],
                    "launch", int.class, new Class[]{String[].class}, new Object[]{args});
            System.exit(ret);
        } catch (Throwable e) {
            logger.fatal("The run failed with an exception.", e);
            System.exit(IReturnsExitCode.EXIT_CODE_FATAL);
        }
    }
}
