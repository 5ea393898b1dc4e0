/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

/**
 * A task of a workflow: one executable configuration run under the task's id.
 */
public interface IEwfTask {

    String getId();

    IEwfTaskExecutableConfig getExecutable();
}
