package com.garnolor.dqc.server.health;

/**
 * Callback interface for modification listeners.
 *
 */
public interface ISensorChangeListener {
	/**
	 * Receives one delta describing added, removed or changed sensors or state changes.
	 */
	void sensorsChanged(ISensorDelta delta);
}
