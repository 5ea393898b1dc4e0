package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.ConnectionConfigBase;

/**
 * Base implementation of {@link IHCatalogConnectionConfig}.
 */
public class HCatalogConnectionConfig extends ConnectionConfigBase implements IHCatalogConnectionConfig {
}
