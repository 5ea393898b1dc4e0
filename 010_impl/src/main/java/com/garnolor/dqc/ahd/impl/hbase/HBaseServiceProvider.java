/*
 * Registers the HBase service interface for one version and creates an HBaseService bound to that
 * version for each driver that asks.
 */
package com.garnolor.dqc.ahd.impl.hbase;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceProviderBase;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;

/**
 * HBase service provider.
 *
 */
public class HBaseServiceProvider extends HadoopServiceProviderBase {

    /**
     * Constructor.
     *
     * @param version
     *      version specification, provider is related to
     */
    public HBaseServiceProvider(String version) {
        // The provider is keyed by the IHBaseService interface and the version string.
        super(IHBaseService.class, version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHadoopService createService(IHadoopDriver driver) {
        // Each call returns a new service instance.
        return new HBaseService(this.version, driver);
    }

}
