/*
 * Service named "FileSystem" for the REST API driver. connect creates a connection and opens it
 * before returning it, so callers always receive one whose WebHDFS client already exists.
 * getMetadata builds a new metadata object on every call.
 */
package com.garnolor.dqc.ahd.restapi.hdfs;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnectionMetadata;

import java.io.IOException;

/**
 * File system service whose connections talk to a WebHDFS endpoint.
 */
public class HdfsService extends HadoopServiceBase implements IHdfsService {

    public HdfsService(String version, IHadoopDriver driver) {
        super("FileSystem", version, driver);
    }

    @Override
    public IHdfsServiceConnectionMetadata getMetadata() {
        return new HdfsServiceConnectionMetadata(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHdfsServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException {
        // If open throws, the exception propagates and no connection is returned.
        HdfsServiceConnection conn = new HdfsServiceConnection(this, authConfig);
        conn.open();
        return conn;
    }

    @Override
    public boolean isSupported() {
        // Reports support unconditionally, without checking configuration or reaching the server.
        return true;
    }
}
