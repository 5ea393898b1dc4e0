/*
 * Converts between API-side and core Gen1 Azure types. The outer convertor wraps a whole support
 * API object in ApiProvidedAzureGen1Support, which reads through to it lazily. The nested
 * convertor eagerly turns a single resource description into an AzureGen1ResourceConfig. Each
 * convertor reports its API and core types through getApiType and getCoreType.
 */
package com.garnolor.dqc.azure.internal.api;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IAzureGen1ResourceApi;
import com.garnolor.dqc.api.model.environment.IAzureGen1SupportApi;
import com.garnolor.dqc.azure.config.AzureGen1Config;
import com.garnolor.dqc.azure.resource.AzureGen1ResourceProvider;
import com.garnolor.dqc.azure.support.IAzureGen1Support;

/**
 * Converts {@link IAzureGen1SupportApi} to {@link IAzureGen1Support}
 * 
 *
 */
public class AzureGen1SupportConvertor implements IApiCoreConvertor<IAzureGen1SupportApi, IAzureGen1Support> {

	/**
	 * A null API object converts to null; any other object is wrapped without being copied.
	 */
	@Override
	public IAzureGen1Support convertToCore(IAzureGen1SupportApi apiObject) {
		if (apiObject == null) {
			return null;
		}
		return new ApiProvidedAzureGen1Support(apiObject);
	}

	@Override
	public Class<IAzureGen1Support> getCoreType() {
		return IAzureGen1Support.class;
	}

	@Override
	public Class<IAzureGen1SupportApi> getApiType() {
		return IAzureGen1SupportApi.class;
	}

	/**
	 * Converts {@link IAzureGen1ResourceApi} to
	 * {@link AzureGen1ResourceProvider.AzureGen1ResourceConfig}
	 * 
	 *
	 */
	public static class AzureGen1ResourceConvertor implements IApiCoreConvertor<IAzureGen1ResourceApi, AzureGen1ResourceProvider.AzureGen1ResourceConfig> {

		/**
		 * Expects a non-null apiObject, because isAuthenticateUser is called on it directly. The
		 * flag picks username and password over the client key, with the same mapping
		 * ApiProvidedAzureGen1Support uses, so change both together.
		 */
		@Override
		public AzureGen1ResourceProvider.AzureGen1ResourceConfig convertToCore(IAzureGen1ResourceApi apiObject) {
			AzureGen1Config cfg;
			if (apiObject.isAuthenticateUser()) {
				cfg = new AzureGen1Config(apiObject.getName(), apiObject.getAccountFQDN(), apiObject.getClientId(), apiObject.getAuthTokenEndpoint(), apiObject.getUsername(), apiObject.getPassword());
			} else {
				cfg = new AzureGen1Config(apiObject.getName(), apiObject.getAccountFQDN(), apiObject.getClientId(), apiObject.getAuthTokenEndpoint(), apiObject.getClientKey());
			}
			return new AzureGen1ResourceProvider.AzureGen1ResourceConfig(cfg);
		}

		@Override
		public Class<AzureGen1ResourceProvider.AzureGen1ResourceConfig> getCoreType() {
			return AzureGen1ResourceProvider.AzureGen1ResourceConfig.class;
		}

		@Override
		public Class<IAzureGen1ResourceApi> getApiType() {
			return IAzureGen1ResourceApi.class;
		}
	}
}
