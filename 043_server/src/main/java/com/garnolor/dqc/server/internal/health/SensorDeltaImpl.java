/*
 * Delta for one changed sensor or group; SensorEventSupport creates it in createDelta and passes
 * it to listeners through sensorsChanged.
 */
package com.garnolor.dqc.server.internal.health;

import com.garnolor.dqc.commons.event.GmDelta;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorDelta;

/**
 * <p>Delta of sensor changes.<br>
 * 
 *
 */
public class SensorDeltaImpl extends GmDelta<ISensor, ISensorDelta, SensorDeltaImpl> implements ISensorDelta {

    /**
     * Constructor.
     *
     * @param elem changed sensor
     */
    public SensorDeltaImpl(ISensor elem) {
        super(elem);
    }
}
