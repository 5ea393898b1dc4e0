package com.garnolor.dqc.ahd.impl.hdfs;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.HadoopServiceProviderBase;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;

/**
 * HDFS service provider.
 *
 */
public class HdfsServiceProvider extends HadoopServiceProviderBase {

	/**
	 * Creates provider for a hadoop version.
	 *
	 * @param version Hadoop version
	 */
	public HdfsServiceProvider(final String version) {
		super(IHdfsService.class, version);
	}

	@Override
	public IHadoopService createService(final IHadoopDriver driver) {
		// The version is passed through from the provider, so each provider creates services for
		// one Hadoop version.
		return new HdfsService(version, driver);
	}
}
