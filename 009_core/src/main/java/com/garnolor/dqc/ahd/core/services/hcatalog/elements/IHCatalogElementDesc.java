package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

/**
 * Basic element description in Hive.
 */
public interface IHCatalogElementDesc {
    /**
     * Get name of the element
     *
     * @return Name
     */
    String getName();
}
