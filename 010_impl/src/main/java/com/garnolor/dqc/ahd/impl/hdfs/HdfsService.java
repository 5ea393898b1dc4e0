/*
 * Service entry for the Hadoop FileSystem API, bound to a driver and a version. connect builds and
 * opens a connection under the driver's class loader. getMetadata returns a descriptor that reads
 * configuration without connecting.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnectionMetadata;

import java.io.IOException;

/**
 * HDFS service.
 *
 */
public class HdfsService extends HadoopServiceBase implements IHdfsService {
	public HdfsService(final String version, final IHadoopDriver driver) {
		super("FileSystem", version, driver);
	}

	@Override
	public IHdfsServiceConnectionMetadata getMetadata() {
		return new HdfsServiceConnectionMetadata(this);
	}

	@Override
	public IHdfsServiceConnection connect(final IHadoopAuthenticationConfig authConfig) throws IOException {
		// Hadoop's Configuration picks up the thread context class loader, so the driver's loader
		// is installed while the connection opens. The finally block restores the caller's loader
		// even if open throws.
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(getDriver().getDriverClassLoader());
			final HdfsServiceConnection conn = new HdfsServiceConnection(this, authConfig);
			conn.open();
			return conn;
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

	@Override
	public boolean isSupported() {
		// Support is decided only by checkClass on the FileSystem class name.
		return checkClass("org.apache.hadoop.fs.FileSystem");
	}
}
