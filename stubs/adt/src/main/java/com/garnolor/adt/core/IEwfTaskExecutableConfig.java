/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

/**
 * Configuration of a workflow task that can be executed; the implementing bean's properties are
 * its settings.
 */
public interface IEwfTaskExecutableConfig {
}
