/*
 * Converts a remote job's launch settings between a flat key/value properties file and a bean with
 * getters and setters. fromProperties treats the six identity keys as required and reads the three
 * file lists only when the LOCALS key exists. When the debug, direct-output and gRPC notification
 * keys are absent, it fills them with defaults. writeToProperties goes the other way into a
 * java.util.Properties: it rejects null required values and leaves out null optional ones. Both
 * directions use the same key constants declared at the top.
 */
package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;

import java.util.Collection;
import java.util.Optional;
import java.util.Properties;

/** job properties for runners */
public class RemoteLaunchJobProperties {
    // runner specific parts
    public static final String JOB_ID = "job.id";
    public static final String JOB_DIR = "job.dir";
    public static final String CLIENT_ID = "job.clientId";
    public static final String LOCAL_ROOT = "job.localRoot";
    public static final String JOB_NAME = "job.name";
    public static final String USER_NAME = "job.userName";

    /**
     * The three list keys hold collections flattened to one string by RunnerUtils.col2str and read
     * back with RunnerUtils.str2col; INPUTS and OUTPUTS are only consulted when LOCALS is present.
     */
    public static final String LOCALS = "job.locals";
    public static final String INPUTS = "job.inputs";
    public static final String OUTPUTS = "job.outputs";

    public static final String DEBUG_PROPERTY = "debug";

    public static final String DIRECT_OUTPUT = "job.directOutput";
    /**
     * From here down the keys begin with "jobs." rather than "job.", and a properties file must
     * spell them exactly as written.
     */
    public static final String DIRECT_OUTPUT_ROOT = "jobs.directOutputRoot";

    public static final String GRPC_NOTIFY = "jobs.grpcNotify";
    public static final String GRPC_NOTIFY_HOST = "jobs.grpcNotifyHost";
    public static final String GRPC_NOTIFY_PORT = "jobs.grpcNotifyPort";

    private String jobId;
    private String jobDir;
    private String clientId;
    private String localRoot;
    private String jobName;
    private String userName;
    /**
     * Stays null when built by fromProperties from a file without LOCALS, and the same holds for
     * the next two fields.
     */
    private Collection<String> localFiles;
    private Collection<String> localInputs;
    private Collection<String> localOutputs;
    private boolean debug;
    private boolean directOutput;
    private String directOutputRoot;
    private boolean grpcNotify;
    private String grpcNotifyHost;
    /**
     * 8532 when read from a file that lacks the port key.
     */
    private int grpcNotifyPort;

    /**
     * Required keys are read first, so a missing one throws IllegalArgumentException before any
     * optional key is looked at. Example: a file with only the six identity keys yields debug
     * false, directOutput false, directOutputRoot "/", grpcNotify false, host "localhost", port
     * 8532 and null file lists.
     */
    public static RemoteLaunchJobProperties fromProperties(PropertiesFile p) {
        RemoteLaunchJobProperties res = new RemoteLaunchJobProperties();
        res.setJobId(requiredProperty(p, JOB_ID));
        res.setJobDir(requiredProperty(p, JOB_DIR));
        res.setClientId(requiredProperty(p, CLIENT_ID));
        res.setLocalRoot(requiredProperty(p, LOCAL_ROOT));
        res.setJobName(requiredProperty(p, JOB_NAME));
        res.setUserName(requiredProperty(p, USER_NAME));

        // Presence is tested by key name, so LOCALS set to an empty value still triggers reading
        // all three lists.
        if (p.stringPropertyNames().contains(LOCALS)) {
            res.setLocalFiles(RunnerUtils.str2col(p.getProperty(LOCALS)));
            res.setLocalInputs(RunnerUtils.str2col(p.getProperty(INPUTS)));
            res.setLocalOutputs(RunnerUtils.str2col(p.getProperty(OUTPUTS)));
        }

        res.setDebug(p.getBooleanProperty(DEBUG_PROPERTY, false));

        res.setDirectOutput(p.getBooleanProperty(DIRECT_OUTPUT, false));
        res.setDirectOutputRoot(p.getProperty(DIRECT_OUTPUT_ROOT, "/"));

        res.setGrpcNotify(p.getBooleanProperty(GRPC_NOTIFY, false));
        res.setGrpcNotifyHost(p.getProperty(GRPC_NOTIFY_HOST, "localhost"));
        res.setGrpcNotifyPort((int) p.getIntegerProperty(GRPC_NOTIFY_PORT, 8532));

        return res;
    }

    /**
     * Wraps the lookup in Optional so that a null result turns into an IllegalArgumentException
     * that names the key.
     */
    private static String requiredProperty(PropertiesFile p, String prop) {
        return Optional.ofNullable(p.getProperty(prop)).orElseThrow(() -> new IllegalArgumentException("Property " + prop + " is missing."));
    }

    /**
     * Required values are put one at a time, so a null userName throws only after the five earlier
     * keys are already in p; the caller's Properties keeps those entries. Booleans are written as
     * "true" or "false", and the port as a decimal string, so 8532 becomes "8532".
     */
    public void writeToProperties(Properties p) {
        putRequiredProperty(p, JOB_ID, jobId);
        putRequiredProperty(p, JOB_DIR, jobDir);
        putRequiredProperty(p, CLIENT_ID, clientId);
        putRequiredProperty(p, LOCAL_ROOT, localRoot);
        putRequiredProperty(p, JOB_NAME, jobName);
        putRequiredProperty(p, USER_NAME, userName);

        // When col2str yields null the key is left out. Without LOCALS, a later fromProperties
        // ignores INPUTS and OUTPUTS even if they were written.
        putNullableProperty(p, LOCALS, RunnerUtils.col2str(localFiles));
        putNullableProperty(p, INPUTS, RunnerUtils.col2str(localInputs));
        putNullableProperty(p, OUTPUTS, RunnerUtils.col2str(localOutputs));

        p.put(DEBUG_PROPERTY, Boolean.toString(debug));

        p.put(DIRECT_OUTPUT, Boolean.toString(directOutput));
        putNullableProperty(p, DIRECT_OUTPUT_ROOT, directOutputRoot);

        p.put(GRPC_NOTIFY, Boolean.toString(grpcNotify));
        putNullableProperty(p, GRPC_NOTIFY_HOST, grpcNotifyHost);
        p.put(GRPC_NOTIFY_PORT, Integer.toString(grpcNotifyPort));
    }

    /**
     * Used for the six identity fields; the message names the key, so the caller sees which one is
     * unset.
     */
    private static void putRequiredProperty(Properties p, String key, String val) {
        if (val == null) throw new IllegalArgumentException("Property " + key + " missing.");
        p.put(key, val);
    }

    /**
     * Skips null values because Properties, being a Hashtable, throws NullPointerException on a
     * null value.
     */
    private static void putNullableProperty(Properties p, String key, String val) {
        if (val != null) p.put(key, val);
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobDir() {
        return jobDir;
    }

    public void setJobDir(String jobDir) {
        this.jobDir = jobDir;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getLocalRoot() {
        return localRoot;
    }

    public void setLocalRoot(String localRoot) {
        this.localRoot = localRoot;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the very collection reference handed to the setter or built by fromProperties.
     */
    public Collection<String> getLocalFiles() {
        return localFiles;
    }

    public void setLocalFiles(Collection<String> localFiles) {
        this.localFiles = localFiles;
    }

    public Collection<String> getLocalInputs() {
        return localInputs;
    }

    public void setLocalInputs(Collection<String> localInputs) {
        this.localInputs = localInputs;
    }

    public Collection<String> getLocalOutputs() {
        return localOutputs;
    }

    public void setLocalOutputs(Collection<String> localOutputs) {
        this.localOutputs = localOutputs;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDirectOutput() {
        return directOutput;
    }

    public void setDirectOutput(boolean directOutput) {
        this.directOutput = directOutput;
    }

    public String getDirectOutputRoot() {
        return directOutputRoot;
    }

    public void setDirectOutputRoot(String directOutputRoot) {
        this.directOutputRoot = directOutputRoot;
    }

    public boolean isGrpcNotify() {
        return grpcNotify;
    }

    public void setGrpcNotify(boolean grpcNotify) {
        this.grpcNotify = grpcNotify;
    }

    public String getGrpcNotifyHost() {
        return grpcNotifyHost;
    }

    public void setGrpcNotifyHost(String grpcNotifyHost) {
        this.grpcNotifyHost = grpcNotifyHost;
    }

    /**
     * Zero for a bean made with the no-argument constructor until the setter is called; only
     * fromProperties applies the 8532 default.
     */
    public int getGrpcNotifyPort() {
        return grpcNotifyPort;
    }

    public void setGrpcNotifyPort(int grpcNotifyPort) {
        this.grpcNotifyPort = grpcNotifyPort;
    }
}
