/*
 * Holds a looked-up resource and whether the step's configuration changed, as returned by
 * One2ClientStep.createClient.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.one2.client.config.IOne2Resource;

/**
 * Wrapper for {@code IOne2Resource}
 */
public class One2ResourceWrapper {

    /**
     * Null when no resource is configured under the name or nothing changed, so check isChanged
     * first.
     */
    private final IOne2Resource resource;
    /**
     * Configuration changed
     */
    private final boolean changed;

    public One2ResourceWrapper(IOne2Resource resource, boolean changed) {
        this.resource = resource;
        this.changed = changed;
    }

    public IOne2Resource getResource() {
        return resource;
    }

    public boolean isChanged() {
        return changed;
    }

}
