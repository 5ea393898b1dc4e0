package com.garnolor.dqc.server.health;

/**
 * Interface for access to core health information.<br>
 * Health is structured to sensor groups. Each sensor group contains set of sensors describing
 * particular health information (e.g. memory, execution service or connection manager) and another sensors
 * can be nested to sensor group. Obtained parent sensor group can be used to refresh status to current one. 
 * Whenever and any sensor group can be invalid and new reference should be obtained by calling {@link #getRootSensorGroup()} 
 * subgroup method.
 *
 */
public interface IHealthStatusService {
	/**
	 * Returns root sensor group which is used to obtain lower-level sensors and sensor groups. 
	 * @return root sensor group, cannot return null object
	 */
	public ISensorGroup getRootSensorGroup();
	
	/**
	 * Provide way to find sensor of collection of groups. Group ids are supplied in path ordered from root.
	 * @param path collection of group ids that starts from root sensor group
	 * @return sensor anywhere in collection of sensor groups
	 */
	public ISensor findSensor(String[] path);
	
	/**
	 * Provide way to find sensor of collection of groups. Group ids are supplied in path ordered from provided sensor group excluding it.
	 * @param group starting parent of sensor
	 * @param path collection of group ids that starts from provided sensor group excluding it
	 * @return sensor anywhere in collection of sensor groups
	 */
	public ISensor findSensor(ISensorGroup group, String[] path);
	
	/**
	 * Adds listener of sensor changes.
	 * @param listener listener to be notified
	 */
	public void addListener(ISensorChangeListener listener);
	
	/**
	 * Removes a listener that was added with addListener.
	 */
	public void removeListener(ISensorChangeListener listener);	
}
