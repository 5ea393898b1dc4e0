package com.garnolor.dqc.server.health;

/**
 * Represents group of sensors that can be used as structured information about some
 * system scope (e.g. license, deployment or system). Group of sensors can be nested
 * to provide more lever of grouping. Each group of sensor provide summary of its children sensor and
 * groups similar way as sensors.
 *
 */
public interface ISensorGroup extends ISensor {
	/**
	 * Tries to find sensor instance by name. Id should be simple id without full path,
	 * e.g. "CatalogManager" is OK while "Root.CatalogManager" is not acceptable.
	 * Only direct children, not nested are taken into consideration.
	 * @param id simple id of sensor
	 * @return found sensor or null if sensor has not been found 
	 */
	public ISensor getSensor(String id);
	
	/**
	 * Returns subgroup by name. 
	 * @param id Id should be simple id without full path,
	 * e.g. "Root" is OK while "Root.Backend" is not acceptable.
	 * @return sensor group or null of not found
	 */
	public ISensorGroup getSubGroup(String id);
	
	/**
	 * Returns direct child sensors of this group.
	 * @return array of child sensors
	 */
	public ISensor[] getSensors();
	
	/**
	 * Returns direct child groups only. HealthStatusMBean walks these recursively to list every
	 * sensor as an attribute.
	 */
	public ISensorGroup[] getSubGroups();
}
