/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

/**
 * Context of one workflow execution; gives the services registered for it.
 */
public interface IEwfExecutionContext {

    /**
     * @return the service registered under the class, or null
     */
    <T> T getService(Class<T> serviceClass);
}
