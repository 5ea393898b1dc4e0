package com.garnolor.dqc.server.health;

import com.garnolor.dqc.commons.event.IGmDelta;

/**
 * Represents description of changes of one sensor. It can be both add of new
 * child sensor, remove of existing child sensor, change of existing child
 * sensors or any sensor state change.
 * 
 *
 */
public interface ISensorDelta extends IGmDelta<ISensor, ISensorDelta> {
}
