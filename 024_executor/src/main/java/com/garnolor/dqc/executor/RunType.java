package com.garnolor.dqc.executor;

/**
 * Type of execution.
 */
public enum RunType {
    SERVER_RUN, MAP_REDUCE, SPARK, DATABRICKS;

    public static RunType getRunType(String execType) {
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
