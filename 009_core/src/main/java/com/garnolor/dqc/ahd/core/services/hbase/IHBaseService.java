package com.garnolor.dqc.ahd.core.services.hbase;

import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

import java.io.IOException;

/**
 * Interface extending Hadoop base service interface.
 */
public interface IHBaseService extends IHadoopService {
    /**
     * Connects to HBase using the given authentication configuration.
     *
     * @param authConfig authentication configuration
     * @return the HBase connection
     * @throws IOException in case of an IO error
     */
    IHBaseServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException;
}
