/*
 * Registers the HCatalog service interface for one version and creates an HCatalogService bound to
 * that version for each driver that asks.
 */
package com.garnolor.dqc.ahd.impl.hcatalog;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceProviderBase;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;

/**
 * HCatalog service provider.
 *
 */
public class HCatalogServiceProvider extends HadoopServiceProviderBase {

    /**
     * Constructor.
     *
     * @param version
     *      version specification, provider is related to
     */
    public HCatalogServiceProvider(String version) {
        // The provider is keyed by the IHCatalogService interface and the version string.
        super(IHCatalogService.class, version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHadoopService createService(IHadoopDriver driver) {
        // Each call returns a new service instance.
        return new HCatalogService(version, driver);
    }

}
