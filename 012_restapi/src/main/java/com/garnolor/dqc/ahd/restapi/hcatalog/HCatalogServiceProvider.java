/*
 * Registers the HCatalog REST implementation under the IHCatalogService type with a version;
 * createService builds a new HCatalogService per driver, passing that version along.
 */
package com.garnolor.dqc.ahd.restapi.hcatalog;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceProviderBase;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;

public class HCatalogServiceProvider extends HadoopServiceProviderBase {

    public HCatalogServiceProvider(String version) {
        super(IHCatalogService.class, version);
    }

    /** {@inheritDoc} */
    @Override
    public IHadoopService createService(IHadoopDriver driver) {
        return new HCatalogService(this.version, driver);
    }
}
