/*
 * Converts API-side Hadoop objects into core ones. The top-level convertor wraps a whole support
 * API in ApiProvidedHadoopSupport, which keeps querying it. The nested convertor turns one
 * IHadoopApi into a finished HdfsResourceConfig at once.
 */
package com.garnolor.dqc.tasks.hadoop.internal.api;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IHadoopApi;
import com.garnolor.dqc.api.model.environment.IHadoopSupportApi;
import com.garnolor.dqc.tasks.hadoop.resource.HdfsResourceProvider.HdfsResourceConfig;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistribution;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;

/**
 * {@link IHadoopSupport} converter from API based interface to core interface.
 */
public class HadoopSupportConvertor implements IApiCoreConvertor<IHadoopSupportApi, IHadoopSupport> {

	/**
	 * getCoreType and getApiType name the two sides of this conversion pair.
	 */
	public Class<IHadoopSupport> getCoreType() {
		return IHadoopSupport.class;
	}

	public Class<IHadoopSupportApi> getApiType() {
		return IHadoopSupportApi.class;
	}

	@Override
	public IHadoopSupport convertToCore(final IHadoopSupportApi apiObject) {
		// A null support converts to null, not to an empty wrapper.
		if (apiObject == null) {
			return null;
		}
		
		return new ApiProvidedHadoopSupport(apiObject);
	}

	/**
	 * {@link HdfsResourceConfig} converter from the {@link IHadoopApi}.
	 */
	public static class HdfsResourceConfigConvertor implements IApiCoreConvertor<IHadoopApi, HdfsResourceConfig> {

		public Class<HdfsResourceConfig> getCoreType() {
			return HdfsResourceConfig.class;
		}

		public Class<IHadoopApi> getApiType() {
			return IHadoopApi.class;
		}

		@Override
		public HdfsResourceConfig convertToCore(IHadoopApi apiObject) {
			// Uses the same conversion as ApiProvidedHadoopSupport: name, distribution name,
			// configuration, services and authentications are copied into a HadoopConfig. The
			// distribution is then resolved by name, with the default native fallback.
			HadoopConfig config = ApiProvidedHadoopSupport.createHadoopConfig(apiObject);
			HadoopDistribution distribution = ApiProvidedHadoopSupport.createHadoopDistribution(apiObject);
			Hadoop hadoop = new Hadoop(config, distribution);
			return new HdfsResourceConfig(hadoop);
		}		
	}
}
