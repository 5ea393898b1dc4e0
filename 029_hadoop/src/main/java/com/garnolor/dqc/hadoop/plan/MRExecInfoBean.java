package com.garnolor.dqc.hadoop.plan;

/**
 * State of a running MapReduce job as saved by the runner into its info file: the job state name,
 * progress as a fraction from 0 to 1, and start and finish times in milliseconds.
 */
public class MRExecInfoBean {

    private String state;

    private float progress;

    private long startTime;

    private long finishTime;

    /** No-args constructor for deserialization. */
    public MRExecInfoBean() {
    }

    /**
     * Values are stored as given, and progress is not checked against the 0 to 1 range.
     */
    public MRExecInfoBean(String state, float progress, long startTime, long finishTime) {
        this.state = state;
        this.progress = progress;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    public String getState() {
        return state;
    }

    /**
     * Every field has a setter, so a deserializer can fill a bean made by the no-args constructor.
     */
    public void setState(String state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

}
