package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

/**
 * Database description in Hive.
 */
public interface IHCatalogDatabaseDesc extends IHCatalogElementDesc {
}
