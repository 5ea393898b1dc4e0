/*
 * Builds a native-type Hadoop driver whose constructor registers HDFS, HBase and HCatalog service
 * providers, each given the same version string.
 */
package com.garnolor.dqc.ahd.mapr;

import com.garnolor.dqc.ahd.core.DriverType;
import com.garnolor.dqc.ahd.core.HadoopDriverBase;
import com.garnolor.dqc.ahd.impl.hbase.HBaseServiceProvider;
import com.garnolor.dqc.ahd.impl.hcatalog.HCatalogServiceProvider;
import com.garnolor.dqc.ahd.impl.hdfs.HdfsServiceProvider;

public class Driver extends HadoopDriverBase {

    /**
     * Passed unchanged to every provider registered in the constructor.
     */
    private static final String VERSION = "MapR";

    public Driver() {
        super(DriverType.NATIVE);

        registerServiceProvider(new HdfsServiceProvider(VERSION));
        registerServiceProvider(new HBaseServiceProvider(VERSION));
        registerServiceProvider(new HCatalogServiceProvider(VERSION));
    }
}
