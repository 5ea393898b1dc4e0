/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.resource.impl;

import com.garnolor.adt.internal.core.resource.IEwfResourcesManager;

/**
 * Manager for contexts that only validate or edit a workflow and run nothing, so it holds no
 * resource.
 */
public class EwfDummyResourceManager implements IEwfResourcesManager {
}
