/*
 * Represents the HBase service of one driver and version and creates connections to it. connect
 * builds a connection and opens it while the driver's class loader is the thread's context loader,
 * restoring the previous loader in finally whether or not open succeeds. isSupported checks for an
 * HBase client class.
 */
package com.garnolor.dqc.ahd.impl.hbase;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseServiceConnection;

import java.io.IOException;

/**
 * HBase service implementation
 *
 */
public class HBaseService extends HadoopServiceBase implements IHBaseService {

    /**
     * Constructor.
     *
     * @param version
     *      Hadoop version, service is created for
     * @param driver
     *      parent driver
     */
    public HBaseService(String version, IHadoopDriver driver) {
        // Service name passed to the base class together with version and driver.
        super("HBase", version, driver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHBaseServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            // Set before the connection is constructed and opened so that class and resource
            // lookups through the context loader during open see the driver's classes.
            Thread.currentThread().setContextClassLoader(getDriver().getDriverClassLoader());
            HBaseServiceConnection conn = new HBaseServiceConnection(this, authConfig);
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
        // Support depends only on whether checkClass finds the HBase connection manager class.
        return checkClass("org.apache.hadoop.hbase.client.HConnectionManager");
    }

}
