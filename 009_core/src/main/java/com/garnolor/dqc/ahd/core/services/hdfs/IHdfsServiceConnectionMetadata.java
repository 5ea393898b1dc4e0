/*
 * Exposes the default filesystem URI of a connection.
 */
package com.garnolor.dqc.ahd.core.services.hdfs;

import java.net.URI;

public interface IHdfsServiceConnectionMetadata {
    URI getDefaultUri();
}
