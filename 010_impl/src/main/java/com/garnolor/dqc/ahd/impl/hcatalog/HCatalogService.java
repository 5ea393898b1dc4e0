/*
 * Represents the HCatalog service of one driver and version and creates connections to it. connect
 * builds a connection and opens it while the driver's class loader is the thread's context loader,
 * restoring the previous loader in finally whether or not open succeeds. isSupported checks for
 * the HCatalog client class.
 */
package com.garnolor.dqc.ahd.impl.hcatalog;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;

import java.io.IOException;

/**
 * HCatalog service implementation.
 *
 */
public class HCatalogService extends HadoopServiceBase implements IHCatalogService {

    /**
     * Constructor.
     *
     * @param version
     *      Hadoop version, service is created for
     * @param driver
     *      parent driver
     */
    public HCatalogService(String version, IHadoopDriver driver) {
        // Service name passed to the base class together with version and driver.
        super("HCatalog", version, driver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHCatalogServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            // Set before the connection is constructed and opened so that lookups through the
            // context loader during open, including loading Hive configuration, see the driver's
            // classes.
            Thread.currentThread().setContextClassLoader(getDriver().getDriverClassLoader());
            HCatalogServiceConnection conn = new HCatalogServiceConnection(this, authConfig);
            conn.open();
            return conn;
        }
        finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        // Support depends only on whether checkClass finds the HCatClient class.
        return checkClass("org.apache.hive.hcatalog.api.HCatClient");
    }

}
