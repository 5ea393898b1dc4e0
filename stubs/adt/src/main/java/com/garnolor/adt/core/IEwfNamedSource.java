/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

import java.io.File;

/**
 * A named root folder the workflow reads its resources from.
 */
public interface IEwfNamedSource {

    File getPath();

    String getId();
}
