package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.IConnectionConfig;

/**
 * Interface extending base IConnectionConfig interface for HCatalog connections.
 */
public interface IHCatalogConnectionConfig extends IConnectionConfig {
}
