/*
 * Node of the health tree that holds sensors and sub groups keyed by id and derives its own state
 * from them. A child's state change calls childStateChanged, which asks the strategy for a new
 * group state. When that state differs, the group records it, raises an event and passes it to its
 * own parent, stopping at the root or at the first group that does not change. All nodes of one
 * tree share one event support, sub groups inherit the strategy unless given their own, and the
 * scheduler is found by walking parents up to the root.
 */
package com.garnolor.dqc.server.internal.health;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorGroup;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorGroupStateStrategy;
import com.garnolor.dqc.server.health.spi.ISensorProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * <p>Group of sensors and sub groups.<br>
 * 
 *
 */
public class SensorGroupImpl implements ISensorGroup, ISensorGroupProvider {

    /** group id within parent */
    private String id;

    /** group name */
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
    
    /** group sensors */
    private Map<String, SensorImpl> sensors;

    /** sub groups */
    private Map<String, SensorGroupImpl> groups;
    
    /** definition of a tree structure state evaluation */
    private final ISensorGroupStateStrategy sensorGroupStateStrategy;

    /** event supports */
    protected final SensorEventSupport eventSupport;

    
    /**
     * Constructor.
     * 
     * @param id identifier of group. It must be unique within the sensor group
     * @param name name of group 
     * @param parent parent group
     */
    public SensorGroupImpl(String id, String name, SensorGroupImpl parent, ISensorGroupStateStrategy sensorGroupStateStrategy, SensorEventSupport eventSupport) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.eventSupport = eventSupport;

        // A new group starts UNKNOWN and changes only through childStateChanged; the TreeMaps keep
        // the getSensors and getSubGroups arrays sorted by id.
        state = HealthState.UNKNOWN;
        stateChanged = new Date();
        sensors = new TreeMap<String, SensorImpl>();
        groups = new TreeMap<String, SensorGroupImpl>();
        this.sensorGroupStateStrategy = sensorGroupStateStrategy;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getId()
     */
    public String getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getName()
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getState()
     */
    public HealthState getState() {
        return state;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getStateChanged()
     */
    public Date getStateChanged() {
        return stateChanged;
    }
    
    /**
     * <p>Child state of the group was changed.<br>
     * 
     *
     * @param childState new child state
     */
    protected void childStateChanged(HealthState childState) {
        // Children assign their own new state before calling here, so a rescan by the strategy
        // already sees it. nodeChanged is called while state and stateChanged still hold the old
        // values. Example with DefaultSensorGroupStateStrategy, where a higher code is worse: the
        // group is at code 2, a child drops to 0 and a sibling sits at 1. Since 2 > 0 the strategy
        // rescans all children and returns 1, so the group moves to 1 and tells its parent. A
        // child rising to 3 gives 3 directly, without a rescan.
        HealthState newState = sensorGroupStateStrategy.evaluateGroupState(this, childState);
        if (state != newState) {
            eventSupport.nodeChanged(this);
            state = newState;
            stateChanged = new Date();
            if (parent != null) {
                parent.childStateChanged(state);
            }
        }
    }

    /**
     * <p>Returns scheduler service.<br>
     * 
     *
     * @return scheduler
     */
    protected ScheduledExecutorService getScheduler() {
        // Non-root groups have no scheduler of their own, so the call climbs to the root, whose
        // override returns the service scheduler. A parentless group that is not a RootSensorGroup
        // yields null.
        return (parent != null ? parent.getScheduler() : null);
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getMessage(com.garnolor.dqc.commons.messages.IMessageResources)
     */
    public String getMessage(IMessageResources res) {
        // Without a key there is no message; otherwise the supplied resources format the key with
        // the stored arguments.
        return (messageKey != null ? res.getMessage(messageKey, args) : null);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#setMessage(java.lang.String, java.lang.Object[])
     */
    @Override
    public void setMessage(String messageKey, Object... args) {
        this.messageKey = messageKey;
        this.args = args;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#createSensor(java.lang.String, java.lang.String)
     */
    @Override
    public ISensorProvider createSensor(String id, String name) {
        // The sensor shares this group's event support. A sensor already stored under the same id
        // is replaced in the map and is no longer reached from this group.
        SensorImpl sensor = new SensorImpl(id, name, this, eventSupport);
        sensors.put(id, sensor);
        return sensor;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#createSubGroup(java.lang.String, java.lang.String)
     */
    @Override
    public ISensorGroupProvider createSubGroup(String id, String name) {
        // The sub group inherits this group's strategy.
        return createSubGroup(id, name, sensorGroupStateStrategy);
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#createSubGroup(java.lang.String, java.lang.String, com.garnolor.dqc.server.health.spi.ISensorGroupStateStrategy)
     */
    @Override
    public ISensorGroupProvider createSubGroup(String id, String name, ISensorGroupStateStrategy sensorGroupStateStrategy) {
        // An existing sub group with the id is returned unchanged, ignoring the passed name and
        // strategy, so repeated calls with one id return the same group.
        SensorGroupImpl group = groups.get(id);
        if (group == null) {
            group = new SensorGroupImpl(id, name, this, sensorGroupStateStrategy, eventSupport);
            groups.put(id, group);
        }
        return group;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#removeSensor(java.lang.String)
     */
    @Override
    public ISensorProvider removeSensor(String id) {
        // Only unlinks the sensor: it is not disposed and the group state is not recomputed.
        return sensors.remove(id);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#removeSubGroup(java.lang.String)
     */
    @Override
    public ISensorGroupProvider removeSubGroup(String id) {
        // Unlinks only, like removeSensor.
        return groups.remove(id);
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getSensor(java.lang.String)
     */
    public ISensor getSensor(String id) {
        return sensors.get(id);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getSubGroup(java.lang.String)
     */
    public ISensorGroup getSubGroup(String id) {
        return groups.get(id);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getSensors()
     */
    public ISensor[] getSensors() {
        // Returns a new array in id order, so callers such as the state strategy iterate over a
        // snapshot rather than the live map.
        return sensors.values().toArray(new ISensor[sensors.size()]);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getSubGroups()
     */
    public ISensorGroup[] getSubGroups() {
        return groups.values().toArray(new ISensorGroup[groups.size()]);
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#refresh()
     */
    public void refresh() {
        // Depth first: this group's sensors run their refresh tasks in id order, then each sub
        // group recurses, all on the caller's thread.
        for (SensorImpl sensor: sensors.values()) {
            sensor.refresh();
        }
        for (SensorGroupImpl group: groups.values()) {
            group.refresh();
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#reset()
     */
    public void reset() {
        // Same traversal as refresh, running each sensor's reset task.
        for (SensorImpl sensor: sensors.values()) {
            sensor.reset();
        }
        for (SensorGroupImpl group: groups.values()) {
            group.reset();
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#dispose()
     */
    @Override
    public void dispose() {
        // Detaches from the parent first. Children are then disposed over copies, because each
        // child's dispose removes itself from this group's map, which would otherwise fail
        // iteration of the live collection. Each disposed sensor reports UNKNOWN, which still
        // propagates upward through this group.
        if (parent != null)
            parent.removeSubGroup(id);
        for (SensorImpl sensor: new ArrayList<SensorImpl>(sensors.values())) {
            sensor.dispose();
        }
        for (SensorGroupImpl group: new ArrayList<SensorGroupImpl>(groups.values())) {
            group.dispose();
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getMessageArguments()
     */
    @Override
    public Object[] getMessageArguments() {
        return args;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getMessageKey()
     */
    @Override
    public String getMessageKey() {
        return messageKey;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.ISensorGroup#getParent()
     */
    @Override
    public ISensorGroup getParent() {
        return parent;
    }
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupProvider#getParentProvider()
     */
    @Override
    public ISensorGroupProvider getParentProvider() {
        return parent;
    }
}
