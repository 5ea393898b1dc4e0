package com.garnolor.dqc.commons.resourcepool;

/**
 * Object of class implementing this interface provides methods to create, dispose, check, reset
 * resource of various kind (e.g. db connections).
 */
public interface IResourceCreator<T> {

    /**
     * Creates resource of given type.
     * e.g.: if resource was database connection, then database connection is created.
     *
     * @return resource
     * @throws Exception
     */
    public T createResource() throws Exception;

    /**
     * Disposes resource.
     *
     * @param resource
     */
    public void disposeResource(T resource);

    /**
     * @return true when resource is still usable,
     * e.g.: no any fatal error occurred during the use of given resource.
     */
    public boolean isUsable(T resource);

}
