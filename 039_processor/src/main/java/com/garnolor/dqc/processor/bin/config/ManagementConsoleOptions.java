package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.getopt.OptionName;

/**
 * CLI options of the simple management console, which talks to a running processor over RPC.
 */
public class ManagementConsoleOptions {
    private String command;
    /**
     * Together with the port default, the console reaches a processor on the same machine with no
     * connection options.
     */
    private String host = "localhost";
    /**
     * Used when no port option is given; the same default as the processor's serverPort option.
     */
    private int port = 1913;
    private String serviceName;
    private String stepId;
    /**
     * Zero when the option is not given. Its meaning depends on the command.
     */
    private int parallelismLevel;
    /**
     * Null means the step lies in the plan itself, not inside a component.
     */
    private String[] componentPath;

    /**
     * One of list-steps, set-parallelism-level and adjust-parallelism-level.
     */
    @OptionName("command")
    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @OptionName("host")
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @OptionName("port")
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @OptionName("serviceName")
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @OptionName("stepId")
    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    /**
     * The new level for set-parallelism-level, the change of the thread count for
     * adjust-parallelism-level.
     */
    @OptionName("parallelismLevel")
    public int getParallelismLevel() {
        return parallelismLevel;
    }

    public void setParallelismLevel(int parallelismLevel) {
        this.parallelismLevel = parallelismLevel;
    }

    /**
     * Component step ids from the plan down to the component holding the step, separated by
     * commas.
     */
    @OptionName("componentPath")
    public String[] getComponentPath() {
        return componentPath;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setComponentPath(String[] componentPath) {
        this.componentPath = componentPath;
    }
}
