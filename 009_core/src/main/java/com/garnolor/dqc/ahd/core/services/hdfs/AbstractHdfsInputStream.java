package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.commons.io.SeekableInputStream;

/**
 * InputStream for Hdfs files.
 */
public abstract class AbstractHdfsInputStream extends SeekableInputStream {
}
