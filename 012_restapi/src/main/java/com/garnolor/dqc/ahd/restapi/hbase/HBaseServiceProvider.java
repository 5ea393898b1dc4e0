/*
 * Registers the HBase REST implementation under the IHBaseService type with a version;
 * createService builds a new HBaseService for each driver it is given, passing that version
 * through.
 */
package com.garnolor.dqc.ahd.restapi.hbase;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceProviderBase;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;

public class HBaseServiceProvider extends HadoopServiceProviderBase {

    public HBaseServiceProvider(String version) {
        super(IHBaseService.class, version);
    }

    /** {@inheritDoc} */
    @Override
    public IHadoopService createService(IHadoopDriver driver) {
        return new HBaseService(this.version, driver);
    }
}
