/*
 * Option bean for the plan launcher. Each getter carries the option name it answers to, and
 * PlanMainArgInfo hands the whole object to Getopt to fill. Map options such as params and inputs
 * take dotted names, as the usage text shows with -params.name=value and -inputs.id=dfsPath.
 * Several deprecated options are still declared, and workingDir is discarded outright.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.getopt.OptionName;

import java.util.HashMap;
import java.util.Map;

public class PlanMainOptions extends OptionsBase {
    private String projectDir;
    private String outputDir;
    private String runtimeConfig;
    private Map<String, String> params;
    private boolean tmpProject;
    private boolean synced;
    private int port;
    /**
     * inputs starts as an empty map, while params stays null unless it is set. Code reading
     * getParams must therefore allow null.
     */
    private Map<String, String> inputs = new HashMap<>();
    private String jobName;

    @Override
    public String usage() {
        // The text from super.usage() is appended after the options of this class.
        return "-runtimeConfig=file [-port=num] [-outputDir=dfsPath] [-inputs.id=dfsPath] [-jobName=name] [-params.name=value] " + super.usage();
    }

    @OptionName("projectDir")
    public String getProjectDir() {
        return projectDir;
    }

    public void setProjectDir(String projectDir) {
        this.projectDir = projectDir;
    }

    /**
     * workingDir is still a declared option name, but its getter always reports null and its
     * setter drops the value.
     */
    @Deprecated
    @OptionName("workingDir")
    public String getWorkingDir() {
        return null;
    }

    @Deprecated
    public void setWorkingDir(String workingDir) {

    }

    @OptionName("outputDir")
    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    @OptionName("runtimeConfig")
    public String getRuntimeConfig() {
        return runtimeConfig;
    }

    public void setRuntimeConfig(String runtimeConfig) {
        this.runtimeConfig = runtimeConfig;
    }

    @OptionName("params")
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @OptionName("inputs")
    public Map<String, String> getInputs() {
        return inputs;
    }

    public void setInputs(Map<String, String> inputs) {
        this.inputs = inputs;
    }

    @Deprecated
    @OptionName("tmpProject")
    public boolean isTmpProject() {
        return tmpProject;
    }

    @Deprecated
    public void setTmpProject(boolean tmpProject) {
        this.tmpProject = tmpProject;
    }

    @Deprecated
    @OptionName("synced")
    public boolean isSynced() {
        return synced;
    }

    @Deprecated
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * Defaults to 0; PlanMain starts a control server only for a positive port.
     */
    @OptionName("port")
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }


    @OptionName("jobName")
    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
