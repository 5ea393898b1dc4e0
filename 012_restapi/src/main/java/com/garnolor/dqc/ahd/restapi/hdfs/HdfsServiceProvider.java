package com.garnolor.dqc.ahd.restapi.hdfs;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceProviderBase;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;

/**
 * Registers the WebHDFS based file system service for the version it was created with.
 */
public class HdfsServiceProvider extends HadoopServiceProviderBase {

    public HdfsServiceProvider(String version) {
        super(IHdfsService.class, version);
    }

    /** {@inheritDoc} */
    @Override
    public IHadoopService createService(IHadoopDriver driver) {
        // Every call makes a new service for the given driver, tagged with the version this
        // provider was registered with.
        return new HdfsService(this.version, driver);
    }
}
