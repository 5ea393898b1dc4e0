/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.runtime;

/**
 * Service of an execution context through which workflow tasks invoke other workflows and plans.
 */
public interface IWorkflowInvocationService {
}
