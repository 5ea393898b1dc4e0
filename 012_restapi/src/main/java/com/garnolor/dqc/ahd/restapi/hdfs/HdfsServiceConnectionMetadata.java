package com.garnolor.dqc.ahd.restapi.hdfs;

import com.garnolor.dqc.ahd.core.configuration.ConfigurationConstants;
import com.garnolor.dqc.ahd.core.configuration.IConfiguration;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnectionMetadata;
import com.garnolor.dqc.ahd.restapi.RestApiUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The default file system of a WebHDFS connection is its REST endpoint.
 */
public class HdfsServiceConnectionMetadata implements IHdfsServiceConnectionMetadata {

    private final IHdfsService service;

    public HdfsServiceConnectionMetadata(IHdfsService service) {
        this.service = service;
    }

    /**
     * The URI of the "restapi.fs.url" setting; a missing or malformed setting fails with
     * IllegalStateException.
     */
    @Override
    public URI getDefaultUri() {
        // The configuration is built from the driver context on every call and is not kept by this
        // object.
        IConfiguration configuration = RestApiUtil.createConfiguration(service.getDriverContext(), IHdfsService.class);
        try {
            return RestApiUtil.getUrlForRestClient(configuration, ConfigurationConstants.REST_API_URL_KEY_FS).toURI();
        } catch (IOException | URISyntaxException e) {
            // Both checked failures become IllegalStateException because this method declares
            // none; the cause is kept.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
