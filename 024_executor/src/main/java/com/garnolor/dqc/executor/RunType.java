/*
 * Maps each execution type to the fully qualified name of the launch model class that runs it.
 * getRunType resolves a free-form type string by its prefix, case-insensitively. Every name
 * beginning with "LOCAL" maps to SERVER_RUN.
 */
package com.garnolor.dqc.executor;

/**
 * Type of execution.
 */
public enum RunType {
    SERVER_RUN("com.garnolor.dqc.hadoop.launch.LaunchModelRL"),
    MAP_REDUCE("com.garnolor.dqc.hadoop.launch.LaunchModelMR"),
    SPARK("com.garnolor.dqc.spark.launch.LaunchModelSP"),
    DATABRICKS("com.garnolor.dqc.hadoop.launch.LaunchModelDB");

    private final String runnerClass;

    RunType(String runnerClass) {
        this.runnerClass = runnerClass;
    }

    /**
     * @return the job class that runs a launch model submitted with this type
     */
    public String getRunnerClass() {
        return runnerClass;
    }

    public static RunType getRunType(String execType) {
        // Example: "spark-cluster" becomes "SPARK-CLUSTER" and matches SPARK by prefix; "local"
        // maps to SERVER_RUN; an unknown prefix throws. A null argument fails with
        // NullPointerException here.
        execType = execType.toUpperCase();
        if (execType.startsWith("LOCAL")) {
            return SERVER_RUN;
        }
        for (RunType et : values()) {
            if (execType.startsWith(et.name())) {
                return et;
            }
        }
        throw new IllegalStateException("Unsupported execType: " + execType);
    }
}
