package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

import java.io.IOException;

/**
 * Interface extending Hadoop base service interface.
 */
public interface IHCatalogService extends IHadoopService {
    /**
     * Connects to HCatalog using the given authentication configuration.
     *
     * @param authConfig authentication configuration
     * @return the HCatalog connection
     * @throws IOException in case of an IO error
     */
    IHCatalogServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException;
}
