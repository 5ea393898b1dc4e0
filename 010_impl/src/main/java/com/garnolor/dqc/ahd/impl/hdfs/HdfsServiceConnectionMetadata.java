/*
 * Connection metadata that reports the default filesystem URI from the same configuration a
 * connection would build, without logging in or opening a connection.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnectionMetadata;

import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;

public class HdfsServiceConnectionMetadata implements IHdfsServiceConnectionMetadata {

	private final IHdfsService service;

	public HdfsServiceConnectionMetadata(final IHdfsService service) {
		this.service = service;
	}

	@Override
	public URI getDefaultUri() {
		// use this class's loader as the context class loader while building the configuration
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// The original loader is restored in finally. getDefaultUri only reads fs.defaultFS
			// from the configuration and falls back to the local file URI when it is unset.
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			Configuration cfg = HdfsServiceConnection.createHdfsConfig(service.getDriverContext());
			return FileSystem.getDefaultUri(cfg);
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
		}
	}
}
