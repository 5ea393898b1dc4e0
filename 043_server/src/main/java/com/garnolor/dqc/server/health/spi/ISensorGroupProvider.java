package com.garnolor.dqc.server.health.spi;

/** 
 * <p>The interface defines sensor group provider.<br>
 * 
 *
 */
public interface ISensorGroupProvider {

    /**
     * <p>Method sets sensor group name.<br>
     * 
     * @param name group name 
     */
    void setName(String name);

    /**
     * <p>Method sets group message.<br>
     * 
     * @param messageKey message key to be evaluated using message service
     * @param args optional arguments of message to be formatted 
     */
    void setMessage(String messageKey, Object... args);

    /**
     * <p>Method creates sensor with specified id and name as a child of the sensor group.<br>
     * 
     * @param id identifier of sensor. It must be unique within the sensor group
     * @param name name of sensor 
     *
     * @return new sensor provider
     */
    ISensorProvider createSensor(String id, String name);

    /**
     * <p>Method creates sub group with specified id and name as a child of the sensor group.<br>
     * 
     * @param id identifier of group. It must be unique within the sensor group
     * @param name name of group 
     *
     * @return new sensor group provider
     */
    ISensorGroupProvider createSubGroup(String id, String name);

    /**
     * <p>Method creates sub group with specified id and name as a child of the sensor group.<br>
     * 
     * @param id identifier of group. It must be unique within the sensor group
     * @param name name of group
     * @param sensorGroupStateStrategy definition of evaluating process of collective state according to states of children participants
     * @return new sensor group provider
     */
    ISensorGroupProvider createSubGroup(String id, String name, ISensorGroupStateStrategy sensorGroupStateStrategy);

    /**
     * <p>Remove sensor with specified id from the group children.<br>
     * 
     * @param id identifier of sensor to remove
     *
     * @return removed sensor provider or <code>null</code>
     */
    ISensorProvider removeSensor(String id);

    /**
     * <p>Remove sensor group with specified id from the group children.<br>
     * 
     * @param id identifier of group to remove
     *
     * @return removed sensor group provider or <code>null</code>
     */
    ISensorGroupProvider removeSubGroup(String id);

    /**
     * <p>The method disposes the provider.<br>
     * 
     */
    void dispose();

    /**
     * <p>Returns parent sensor group provider.<br>
     * 
     *
     * @return parent. If the sensor group provider is root, a parent is <code>null</code>
     */
    ISensorGroupProvider getParentProvider();
}
