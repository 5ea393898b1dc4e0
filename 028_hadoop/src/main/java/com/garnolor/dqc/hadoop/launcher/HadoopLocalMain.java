/*
 * Base for entry points whose Hadoop configuration is built by HadoopConfigUtils.setupEnv from a
 * HadoopProperties object given at construction; the command-line arguments play no part in that
 * step.
 */
package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;

import org.apache.hadoop.conf.Configuration;

/**
 * base class for mains that do hadoop work, configured from launch properties
 */
public abstract class HadoopLocalMain extends HadoopMain {

    protected final HadoopProperties hadoopProperties;

    public HadoopLocalMain(ILogger logger, HadoopProperties hadoopProperties) {
        super(logger);
        this.hadoopProperties = hadoopProperties;
    }

    @Override
    protected Configuration obtainConfiguration(String [] args) throws Exception {
        return HadoopConfigUtils.setupEnv(hadoopProperties);
    }

    /**
     * Puts the file name and the class name in front of the arguments, which are the two entries
     * that getReducedArgs strips. For example, args [a, b] with run.properties and Foo become
     * [run.properties, Foo's full name, a, b].
     */
    protected static String[] getFullArgs(String[] args, String fileName, Class<?> clazz) {
        String[] args2 = new String[args.length + 2];
        args2[0] = fileName;
        args2[1] = clazz.getName();
        System.arraycopy(args, 0, args2, 2, args.length);
        return args2;
    }

}
