package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.resources.IResourceConfig;

/**
 * Base class of resource configurations. A configuration adapts to every type it is an instance
 * of.
 */
public abstract class ResourceConfigBase implements IResourceConfig {

    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns null rather than throwing, so callers can probe for a configuration type.
        return type.isInstance(this) ? type.cast(this) : null;
    }

}
