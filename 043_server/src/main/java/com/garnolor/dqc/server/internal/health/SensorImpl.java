/*
 * Leaf of the health tree that holds a state, a message key with arguments, and optional refresh
 * and reset tasks supplied by a provider. A state change updates the sensor, drives the parent
 * group's recomputation up the tree and raises a change event, all inside one runAtomicEvents call
 * on the shared event support. Refresh tasks can run periodically on the scheduler found through
 * the parent chain, or on demand through refresh. Refresh and reset tasks are wrapped so that any
 * throwable turns the sensor CRITICAL_FAILURE instead of escaping.
 */
package com.garnolor.dqc.server.internal.health;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorGroup;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <p>Single health sensor within a sensor group.<br>
 * 
 *
 */
public class SensorImpl implements ISensor, ISensorProvider {

    /** sensor id within parent */
    private String id;

    /** sensor name */
    private String name;
    
    /** parent group */
    private SensorGroupImpl parent;
    
    /** current state */
    private HealthState state;
    
    /** date of changing state */
    private Date stateChanged;
    
    /** message key */
    private String messageKey;
    
    /** message arguments */
    private Object[] args;
    
    /** refresh task */
    private Runnable refreshTask;
    
    /** reset task */
    private Runnable resetTask;
    
    /** handler of scheduled task (it is <code>null</code> if the task is not scheduled) */
    private ScheduledFuture<?> schedulerHandle;
    
    /** event support */
    private final SensorEventSupport eventSupport; 
    
    /**
     * Constructor.
     * 
     * @param id identifier of sensor. It must be unique within the sensor group
     * @param name name of sensor 
     * @param parent parent group
     */
    public SensorImpl(String id, String name, SensorGroupImpl parent, SensorEventSupport eventSupport) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.eventSupport = eventSupport;

        // A new sensor starts UNKNOWN, with no scheduled task and no message.
        state = HealthState.UNKNOWN;
        stateChanged = new Date();
        schedulerHandle = null;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getId()
     */
    public String getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getName()
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getState()
     */
    public HealthState getState() {
        return state;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#setState(com.garnolor.dqc.server.health.HealthState)
     */
    @Override
    public void setState(final HealthState state) {
        // Setting the same state does nothing, and the timestamp is not touched. Inside the block
        // the field is assigned before parent.childStateChanged, so the group strategy's rescan
        // already sees the new value. The sensor's own event is raised after the group events from
        // the parent chain.
        if (this.state != state) {
            eventSupport.runAtomicEvents(new Runnable() {
                @Override
                public void run() {
                    SensorImpl.this.state = state;
                    stateChanged = new Date();
                    parent.childStateChanged(state);
                    eventSupport.nodeChanged(SensorImpl.this);
                }
            });
        }
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#setState(com.garnolor.dqc.server.health.HealthState, java.lang.String, java.lang.Object[])
     */
    @Override
    public void setState(HealthState state, String message, Object...args) {
        // The message is stored first so that listeners reacting to the state change see the new
        // message. When the state does not change, the message is still replaced but no event
        // fires.
        setMessage(message, args);
        setState(state);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getStateChanged()
     */
    public Date getStateChanged() {
        return stateChanged;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getMessageKey()
     */
    @Override
    public String getMessageKey() {
        return messageKey;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getMessageArguments()
     */
    @Override
    public Object[] getMessageArguments() {
        return args;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getMessage(com.garnolor.dqc.commons.messages.IMessageResources)
     */
    public String getMessage(IMessageResources res) {
        return (messageKey != null ? res.getMessage(messageKey, args) : null);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#setMessage(java.lang.String, java.lang.Object[])
     */
    @Override
    public void setMessage(String messageKey, Object... args) {
        this.messageKey = messageKey;
        this.args = args;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#setRefreshRunnable(long, java.lang.Runnable)
     */
    public void setRefreshRunnable(long period, Runnable refreshTask) {
        // The wrapper catches every Throwable and records it as CRITICAL_FAILURE with key
        // sensor.refreshFailure and the exception text. Without it, an exception would stop a
        // scheduleAtFixedRate task from running again.
        Runnable runnable = null;
        if (refreshTask != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshTask.run();
                    } catch (Throwable t) {
                        setState(HealthState.CRITICAL_FAILURE, "sensor.refreshFailure", ExceptionUtil.getExceptionMessage(t));
                    }
                }
            }; 
        }
        
        this.refreshTask = runnable;
        // Any earlier schedule is cancelled without interrupting a run in progress, so calling
        // again replaces the periodic task rather than adding one, and passing null clears it.
        if (schedulerHandle != null) {
            schedulerHandle.cancel(false);
            schedulerHandle = null;
        }
        if (runnable != null) {
            ScheduledExecutorService scheduler = parent.getScheduler(); 
            // The first run happens one period after scheduling; for example, period 5000 runs at
            // 5 s, 10 s and so on. A non-positive period keeps the task for manual refresh only.
            if (period > 0) {
                this.schedulerHandle = scheduler.scheduleAtFixedRate(runnable, period, period, TimeUnit.MILLISECONDS);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#setResetRunnable(java.lang.Runnable)
     */
    public void setResetRunnable(final Runnable resetTask) {
        // Wrapped like the refresh task, recording failures under sensor.resetFailure; a null task
        // clears the reset action.
        Runnable runnable = null;
        if (resetTask != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        resetTask.run();
                    } catch (Throwable t) {
                        setState(HealthState.CRITICAL_FAILURE, "sensor.resetFailure", ExceptionUtil.getExceptionMessage(t));
                    }
                }
            };
        }
        this.resetTask = runnable;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#dispose()
     */
    @Override
    public void dispose() {
        // Cancels the periodic refresh, then reports UNKNOWN while the sensor is still listed in
        // the parent, so the parent recomputes with this sensor counted, and only then unlinks it.
        if (schedulerHandle != null) {
            schedulerHandle.cancel(false);
            schedulerHandle = null;
        }
        setState(HealthState.UNKNOWN);
        parent.removeSensor(id);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#refresh()
     */
    @Override
    public void refresh() {
        // Runs the wrapped task synchronously on the caller's thread, independently of any
        // schedule; nothing happens if none was set.
        if (refreshTask != null) {
            refreshTask.run();
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#reset()
     */
    @Override
    public void reset() {
        // Runs the wrapped reset task synchronously; nothing happens without one.
        if (resetTask != null) {
            resetTask.run();
        }
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensor#getParent()
     */
    @Override
    public ISensorGroup getParent() {
        return parent;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorProvider#getParentProvider()
     */
    @Override
    public ISensorGroupProvider getParentProvider() {
        return parent;
    }
}
