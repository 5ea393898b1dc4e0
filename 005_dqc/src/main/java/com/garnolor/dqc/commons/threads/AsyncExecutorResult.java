package com.garnolor.dqc.commons.threads;

/**
 * Holds the task name and the throwable the pool records for that task; setT is package-private,
 * so only pool code writes it.
 */
public class AsyncExecutorResult {

    private final String taskName;
    private Throwable t;

    public String getTaskName() {
        return taskName;
    }

    public Throwable getT() {
        return t;
    }

    void setT(Throwable t) {
        this.t = t;
    }

    AsyncExecutorResult(String taskName) {
        this.taskName = taskName;
    }

}
