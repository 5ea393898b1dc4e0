package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.IHCatalogServiceApi;
import com.garnolor.dqc.tasks.hadoop.support.catalog.IHCatalogServiceConfig;

/**
 * {@link HadoopServiceApiConfig} for the {@link IHCatalogServiceConfig} just redirects to the
 * {@link IHadoopServiceConfig} implementation.
 */
public class HCatalogServiceApiConfig extends HadoopServiceApiConfig  implements IHCatalogServiceConfig {

	/**
	 * Adds no behaviour; it exists so the service is seen as an IHCatalogServiceConfig.
	 */
	public HCatalogServiceApiConfig(IHCatalogServiceApi serviceApi) {
		super(serviceApi);
	}

}
