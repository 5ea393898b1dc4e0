package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.IHdfsServiceApi;
import com.garnolor.dqc.tasks.hadoop.support.hdfs.IHdfsServiceConfig;

/**
 * {@link HadoopServiceApiConfig} for the {@link IHdfsServiceConfig} just redirects to the
 * {@link IHadoopServiceConfig} implementation.
 */
public class HdfsServiceApiConfig extends HadoopServiceApiConfig implements IHdfsServiceConfig {

	/**
	 * Adds no behaviour; it exists so the service is seen as an IHdfsServiceConfig.
	 */
	public HdfsServiceApiConfig(IHdfsServiceApi serviceApi) {
		super(serviceApi);
	}

}
