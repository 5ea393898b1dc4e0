package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.resources.IResourceConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered set of resource configurations, e.g. the configurations of a
 * {@link LastResortResourceProvider}.
 */
public class ResourceConfigSet implements Iterable<IResourceConfig> {

    /** configurations in the order given */
    private final List<IResourceConfig> configs;

    /**
     * Creates new instance.
     *
     * @param configs configurations, in the order in which they are used
     */
    public ResourceConfigSet(IResourceConfig[] configs) {
        // copied so that later changes to the caller's array do not change the set
        this.configs = Collections.unmodifiableList(Arrays.asList(configs.clone()));
    }

    @Override
    public Iterator<IResourceConfig> iterator() {
        // The list is unmodifiable, so remove() on this iterator throws
        // UnsupportedOperationException.
        return this.configs.iterator();
    }

}
