/*
 * Holds the general and application metadata containers that CifFile fills from its two reserved
 * section types and CifFileWriter saves there; both share the resources used for display names.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.messages.IMessageResources;

/**
 * Metadata container class.
 *
 */
public class CifFileMetadata {

    private final Metadata metadata;

    private final Metadata appMetadata;

    CifFileMetadata() {
        this(null);
    }

    CifFileMetadata(IMessageResources ress) {
        this.metadata = new Metadata(ress);
        this.appMetadata = new Metadata(ress);
    }

    public Metadata getMetadata() {
        return this.metadata;
    }

    public Metadata getAppMetadata() {
        return this.appMetadata;
    }
}
