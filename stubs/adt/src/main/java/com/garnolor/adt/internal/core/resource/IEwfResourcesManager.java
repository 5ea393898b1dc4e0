/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.resource;

/**
 * Manages the resources a workflow execution holds; registered as a service of the execution
 * context.
 */
public interface IEwfResourcesManager {
}
