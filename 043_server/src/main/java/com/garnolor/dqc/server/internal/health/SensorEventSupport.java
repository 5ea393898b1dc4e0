package com.garnolor.dqc.server.internal.health;

import com.garnolor.dqc.commons.event.GmEventSupport;
import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorChangeListener;
import com.garnolor.dqc.server.health.ISensorDelta;

/**
 * <p>Distributes sensor change deltas to registered listeners.<br>
 * 
 *
 */
public class SensorEventSupport extends GmEventSupport<ISensor, ISensorDelta, SensorDeltaImpl> {

    /** listeners collection */
    private ListenerCollection<ISensorChangeListener> listeners = new ListenerCollection<ISensorChangeListener>(ISensorChangeListener.class);
    
    /* (non-Javadoc)
     * @see com.garnolor.dqc.commons.event.GmEventSupport#createDelta
     */
    @Override
    protected SensorDeltaImpl createDelta(ISensor elem) {
        return new SensorDeltaImpl(elem);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.commons.event.GmEventSupport#distributeDelta
     */
    @Override
    protected void distributeDelta(SensorDeltaImpl delta) {
        // All listeners are called through one proxy, so one call informs every registered
        // listener.
        listeners.getProxy().sensorsChanged(delta);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.commons.event.GmEventSupport#getParent
     */
    @Override
    protected ISensor getParent(ISensor elem) {
        // Lets the event support walk up from a changed node through its enclosing groups.
        return elem.getParent();
    }

    /**
     * <p>Adds listener to the collection.<br>
     * 
     *
     * @param listener listener to add
     */
    public void addListener(ISensorChangeListener listener) {
        // The same collection is shared by the whole tree, so a listener here hears changes of
        // every sensor and group.
        this.listeners.addListener(listener);
    }

    /**
     * <p>Removes listener from the collection.<br>
     * 
     *
     * @param listener listener to remove
     */
    public void removeListener(ISensorChangeListener listener) {
        this.listeners.removeListener(listener);
    }
}
