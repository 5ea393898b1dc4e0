package com.garnolor.dqc.communication.rpc.common;

/**
 * <p>
 * Container storing objects related to particular interfaces (i.e., naming service).
 * </p>
 *
 */
public interface INamingContainer {

    /**
     * Registers concrete implementation of service interface.
     *
     * @param <T> type of interface
     * @param interfaceClass interface to register
     * @param relatedObject implementation of service
     */
    public <T> void registerService(Class<T> interfaceClass, T relatedObject);

    /**
     * Gets service.
     *
     * @param interfaceClass interface class to look for
     * @return implementation of interface
     */
    public Object findService(Class interfaceClass);

    /**
     * Removes service with particular interface from naming container
     * Does nothing if service is not present
     * @param concreteInterface concrete interface to remove (i.e, the current 
     *        implementation for this interface is removed, if present)
     */
    public void removeService(Class concreteInterface);
}
