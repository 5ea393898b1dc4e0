package com.garnolor.dqc.ahd.restapi.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;

/**
 * Database described by the HCatalog REST API.
 */
public class HCatDatabaseDesc implements IHCatalogDatabaseDesc {

    private final String name;

    /**
     * Creates descriptor from a database name.
     *
     * @param name database name
     */
    public HCatDatabaseDesc(String name) {
        // Only the name is held; no other database details are kept.
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
