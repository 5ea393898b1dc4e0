package com.garnolor.dqc.server.interfaces.to;

/**
 * Runtime information of one step: its id and the number of threads it runs in.
 */
public class StepRuntimeInfo {

    private String id;

    /**
     * Primitive int, so an instance from the no-argument constructor reports 0 threads until set.
     */
    private int currentThreadCount;

    public StepRuntimeInfo() {
    }

    public StepRuntimeInfo(String id, int currentThreadCount) {
        this.id = id;
        this.currentThreadCount = currentThreadCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCurrentThreadCount() {
        return currentThreadCount;
    }

    public void setCurrentThreadCount(int currentThreadCount) {
        this.currentThreadCount = currentThreadCount;
    }
}
