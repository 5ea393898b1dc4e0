/*
 * Narrows the generic Hadoop service so getMetadata and connect return the HDFS metadata and
 * connection types; connect may throw IOException.
 */
package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

import java.io.IOException;

public interface IHdfsService extends IHadoopService {

    /** {@inheritDoc} */
    IHdfsServiceConnectionMetadata getMetadata();

    /** {@inheritDoc} */
    IHdfsServiceConnection connect(IHadoopAuthenticationConfig cfg) throws IOException;
}
