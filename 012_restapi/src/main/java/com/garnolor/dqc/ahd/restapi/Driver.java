/*
 * Sets up a Hadoop driver of the REST API type and registers HDFS, HCatalog and HBase service
 * providers, each given the same version label.
 */
package com.garnolor.dqc.ahd.restapi;

import com.garnolor.dqc.ahd.core.DriverType;
import com.garnolor.dqc.ahd.core.HadoopDriverBase;
import com.garnolor.dqc.ahd.restapi.hbase.HBaseServiceProvider;
import com.garnolor.dqc.ahd.restapi.hcatalog.HCatalogServiceProvider;
import com.garnolor.dqc.ahd.restapi.hdfs.HdfsServiceProvider;

public class Driver extends HadoopDriverBase {
    /**
     * Label passed to every provider registered by the constructor.
     */
    private static final String VERSION = "RestApi";

    public Driver() {
        super(DriverType.REST_API);
        registerServiceProvider(new HdfsServiceProvider(VERSION));
        registerServiceProvider(new HCatalogServiceProvider(VERSION));
        registerServiceProvider(new HBaseServiceProvider(VERSION));
    }
}
