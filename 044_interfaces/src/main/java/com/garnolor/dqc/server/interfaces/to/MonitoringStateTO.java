/*
 * Holds a snapshot of counter group trees stamped in milliseconds; create builds one from root
 * groups and stamps it with the current time.
 */
package com.garnolor.dqc.server.interfaces.to;

public class MonitoringStateTO {

    /**
     * Shared empty snapshot whose timestamp is taken once, when the class initializes.
     */
    public static final MonitoringStateTO NULL_STATE = create(new CounterGroupTO[0]);

    private CounterGroupTO[] rootGroups;

    private long timestampMs;

    public long getTimestampMs() {
        return timestampMs;
    }

    public void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public CounterGroupTO[] getRootGroups() {
        return rootGroups;
    }

    public void setRootGroups(CounterGroupTO[] rootGroups) {
        this.rootGroups = rootGroups;
    }

    public static MonitoringStateTO create(CounterGroupTO[] rootGroups) {
        MonitoringStateTO ms = new MonitoringStateTO();
        ms.setRootGroups(rootGroups);
        // Wall-clock milliseconds from System.currentTimeMillis at the moment of creation.
        ms.setTimestampMs(System.currentTimeMillis());
        return ms;
    }

}
