/*
 * Holds command-line options as a bean: each annotated getter names the option that maps onto its
 * property, and the paired setter stores the value. Options that are not given keep their field
 * defaults: false for flags, null for strings, 1913 for the server port and an empty map for
 * params.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.getopt.OptionName;

import java.util.HashMap;
import java.util.Map;

public class RuntimeOptions {
    private String runtimeConfigFileName;
    private boolean version;
    private boolean server;
    /**
     * Port kept when serverPort is not given.
     */
    private int serverport = 1913;
    private String filename;
    private String license;
    private String commandFile;
    private String runtimeErrorsOutFileName;
    private boolean validate;

    @OptionName("validate")
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * Starts as an empty map, so getParams returns a usable map when no params are passed.
     * setParams stores its argument as given, including null.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public void setRuntimeConfigFileName(String runtimeCfgFileName) {
        this.runtimeConfigFileName = runtimeCfgFileName;
    }

    @OptionName("runtimeConfig")
    public String getRuntimeConfigFileName() {
        return runtimeConfigFileName;
    }

    public void setVersion(boolean version) {
        this.version = version;
    }

    /**
     * The annotation value holds both "version" and "v".
     */
    @OptionName("version,v")
    public boolean isVersion() {
        return version;
    }

    public void setServerport(int serverport) {
        this.serverport = serverport;
    }

    @OptionName("serverPort")
    public int getServerport() {
        return serverport;
    }

    public void setServer(boolean server) {
        this.server = server;
    }

    @OptionName("server")
    public boolean isServer() {
        return server;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Unlike the other getters, this one carries no OptionName annotation.
     */
    public String getFilename() {
        return filename;
    }

    @OptionName("license")
    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    @OptionName("commandFile")
    public String getCommandFile() {
        return commandFile;
    }

    public void setCommandFile(String commandFile) {
        this.commandFile = commandFile;
    }

    /**
     * The option name statusFile differs from the property name runtimeErrorsOutFileName.
     */
    @OptionName("statusFile")
    public String getRuntimeErrorsOutFileName() {
        return runtimeErrorsOutFileName;
    }

    public void setRuntimeErrorsOutFileName(String runtimeErrorsOutFileName) {
        this.runtimeErrorsOutFileName = runtimeErrorsOutFileName;
    }

    @OptionName("params")
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
