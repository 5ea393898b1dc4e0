package com.garnolor.dqc.server.internal.health;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The only group that owns the scheduler and creates the event support; every descendant reaches
 * both through its parent chain.
 */
public class RootSensorGroup extends SensorGroupImpl {

    /** scheduler to queue tasks */
    private ScheduledExecutorService scheduler;

    /**
     * Constructor.
     * 
     * @param id identifier of group. It must be unique within the sensor group
     * @param name name of group 
     * @param scheduler scheduler for sensor refresh tasks
     */
    public RootSensorGroup(String id, String name, ScheduledExecutorService scheduler) {
        super(id, name, null, new DefaultSensorGroupStateStrategy(), new SensorEventSupport());
        this.scheduler = scheduler;
    }

    /**
     * Ends the parent chain walk in SensorGroupImpl.getScheduler, which would otherwise return
     * null at the top.
     */
    @Override
    protected ScheduledExecutorService getScheduler() {
        return scheduler;
    }
    
    /** 
     * <p>Returns event support of the root sensor group.<br>
     * 
     *
     * @return event support
     */
    public SensorEventSupport getEventSupport() {
        return eventSupport;
    }
}
