package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.IHBaseServiceApi;
import com.garnolor.dqc.tasks.hadoop.support.hbase.IHBaseServiceConfig;

/**
 * {@link HadoopServiceApiConfig} for the {@link IHBaseServiceConfig} just redirects to the
 * {@link IHadoopServiceConfig} implementation.
 */
public class HBaseServiceApiConfig extends HadoopServiceApiConfig implements IHBaseServiceConfig {

	/**
	 * Adds no behaviour; it exists so the service is seen as an IHBaseServiceConfig.
	 */
	public HBaseServiceApiConfig(IHBaseServiceApi serviceApi) {
		super(serviceApi);
	}

}
