/*
 * Exposes HBase as a driver service reached through a REST client. connect builds an
 * HBaseServiceConnection for the given authentication settings and opens it before returning it,
 * so callers get a connection that is ready for table calls. The service reports itself as always
 * supported.
 */
package com.garnolor.dqc.ahd.restapi.hbase;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseServiceConnection;

import java.io.IOException;

public class HBaseService extends HadoopServiceBase implements IHBaseService {

    public HBaseService(String version, IHadoopDriver driver) {
        super("HBase", version, driver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHBaseServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException {
        HBaseServiceConnection conn = new HBaseServiceConnection(this, authConfig);
        conn.open();
        return conn;
    }


    @Override
    public boolean isSupported() {
        return true;
    }
}
