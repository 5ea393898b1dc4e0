/*
 * Exposes HCatalog as a driver service over a REST client. connect wraps a new
 * HCatalogServiceConnection in the retrying proxy before calling open, so open itself goes through
 * the proxy and is retried like other calls when retries are configured. With retries disabled the
 * plain connection is returned. The service reports itself as always supported.
 */
package com.garnolor.dqc.ahd.restapi.hcatalog;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;

import java.io.IOException;

public class HCatalogService
        extends HadoopServiceBase
        implements IHCatalogService {

    public HCatalogService(String version, IHadoopDriver driver) {
        super("HCatalog", version, driver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHCatalogServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException {
        IHCatalogServiceConnection conn = RetryingHCatalogServiceConnectionHelper.wrap(new HCatalogServiceConnection(this, authConfig));
        conn.open();
        return conn;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
