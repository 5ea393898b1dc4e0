package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.launch.RunnerUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

/**
 * Base of the drivers started on a cluster with the job properties written by the client: the
 * first argument names the properties file, the job values in it are handed to
 * {@link #run(Properties, String[], String, String, String, String, String, String, Collection, Collection, Collection)}.
 * <p>
 * Keys: {@code job.id}, {@code job.clientId}, {@code job.sharedRoot}, {@code job.localRoot},
 * {@code job.name}, {@code job.userName} (all required) and the lists {@code job.locals},
 * {@code job.inputs}, {@code job.outputs}.
 */
public abstract class DeployRunnerBase {

    /**
     * The shared root key is defined here; the other job keys come from RemoteLaunchJobProperties.
     */
    private static final String SHARED_ROOT = "job.sharedRoot";

    /**
     * Runs the driver.
     *
     * @param args the properties file, then the arguments of the job
     * @throws Exception when the job fails
     */
    public void run(String[] args) throws Exception {
        // The properties file argument is the only required one.
        if (args.length < 1) {
            throw new IllegalArgumentException("specify arguments: propertiesFile [args]");
        }
        Properties props = loadProperties(args[0]);
        // E.g. ["job.properties", "a", "b"] gives ["a", "b"]; a single argument gives an empty
        // array.
        String[] jobArgs = Arrays.copyOfRange(args, 1, args.length);

        // Required keys are checked in argument order, so the first missing one is reported. The
        // list keys may be absent, and str2col then receives null.
        run(props, jobArgs,
                required(props, RemoteLaunchJobProperties.JOB_ID),
                required(props, RemoteLaunchJobProperties.CLIENT_ID),
                required(props, SHARED_ROOT),
                required(props, RemoteLaunchJobProperties.LOCAL_ROOT),
                required(props, RemoteLaunchJobProperties.JOB_NAME),
                required(props, RemoteLaunchJobProperties.USER_NAME),
                RunnerUtils.str2col(props.getProperty(RemoteLaunchJobProperties.LOCALS)),
                RunnerUtils.str2col(props.getProperty(RemoteLaunchJobProperties.INPUTS)),
                RunnerUtils.str2col(props.getProperty(RemoteLaunchJobProperties.OUTPUTS)));
    }

    private static String required(Properties props, String key) {
        String val = props.getProperty(key);
        // Only an absent key fails; an empty value is passed on.
        if (val == null) {
            throw new IllegalArgumentException("Property " + key + " is missing.");
        }
        return val;
    }

    /**
     * Loads the job properties.
     *
     * @param propFile path of the properties file, as given on the command line
     */
    protected abstract Properties loadProperties(String propFile) throws Exception;

    /**
     * Runs the job.
     *
     * @param props      job properties
     * @param args       arguments after the properties file
     * @param sharedRoot root of the shared copies of the local files
     * @param localRoot  root of the local files on this node
     * @param locals     local files the job reads
     * @param inputs     local inputs of the job
     * @param outputs    local outputs of the job
     */
    protected abstract void run(Properties props, String[] args,
                                String jobId, String clientId,
                                String sharedRoot, String localRoot,
                                String jobName, String userName,
                                Collection<String> locals,
                                Collection<String> inputs, Collection<String> outputs) throws Exception;
}
