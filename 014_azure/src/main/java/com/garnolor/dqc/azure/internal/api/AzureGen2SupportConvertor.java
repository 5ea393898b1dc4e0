/*
 * Converts between API-side and core Gen2 Azure types. The outer convertor wraps a support API
 * object in ApiProvidedAzureGen2Support, which keeps reading from it, while the nested convertor
 * builds one AzureResourceConfig from a single resource description at call time. getApiType and
 * getCoreType name the two sides of each conversion.
 */
package com.garnolor.dqc.azure.internal.api;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IAzureGen2ResourceApi;
import com.garnolor.dqc.api.model.environment.IAzureGen2SupportApi;
import com.garnolor.dqc.azure.config.AzureGen2Config;
import com.garnolor.dqc.azure.resource.AzureGen2ResourceProvider;
import com.garnolor.dqc.azure.support.IAzureGen2Support;

/**
 * Converts {@link IAzureGen2SupportApi} to {@link IAzureGen2Support}
 * 
 *
 */
public class AzureGen2SupportConvertor implements IApiCoreConvertor<IAzureGen2SupportApi, IAzureGen2Support> {

	/**
	 * Null stays null; otherwise the API object is wrapped as is, so later changes to it are
	 * visible through the result.
	 */
	@Override
	public IAzureGen2Support convertToCore(IAzureGen2SupportApi apiObject) {
		if (apiObject == null) {
			return null;
		}
		return new ApiProvidedAzureGen2Support(apiObject);
	}

	@Override
	public Class<IAzureGen2Support> getCoreType() {
		return IAzureGen2Support.class;
	}

	@Override
	public Class<IAzureGen2SupportApi> getApiType() {
		return IAzureGen2SupportApi.class;
	}

	/**
	 * Converts {@link IAzureGen2ResourceApi} to {@link AzureGen2ResourceProvider.AzureResourceConfig}
	 * 
	 *
	 */
	public static class AzureGen2ResourceConvertor implements IApiCoreConvertor<IAzureGen2ResourceApi, AzureGen2ResourceProvider.AzureResourceConfig> {

		/**
		 * apiObject must not be null, since isAuthenticateUser is called on it first. User
		 * authentication takes username and password, and otherwise the client key is used. The
		 * storage account is always the last constructor argument, matching
		 * ApiProvidedAzureGen2Support.
		 */
		@Override
		public AzureGen2ResourceProvider.AzureResourceConfig convertToCore(IAzureGen2ResourceApi apiObject) {
			AzureGen2Config cfg;
			if (apiObject.isAuthenticateUser()) {
				cfg = new AzureGen2Config(apiObject.getName(), apiObject.getContainerName(), apiObject.getClientId(), apiObject.getAuthTokenEndpoint(),
						apiObject.getUsername(), apiObject.getPassword(), apiObject.getStorageAccount());
			} else {
				cfg = new AzureGen2Config(apiObject.getName(), apiObject.getContainerName(), apiObject.getClientId(), apiObject.getAuthTokenEndpoint(),
						apiObject.getClientKey(), apiObject.getStorageAccount());
			}
			return new AzureGen2ResourceProvider.AzureResourceConfig(cfg);
		}

		@Override
		public Class<AzureGen2ResourceProvider.AzureResourceConfig> getCoreType() {
			return AzureGen2ResourceProvider.AzureResourceConfig.class;
		}

		@Override
		public Class<IAzureGen2ResourceApi> getApiType() {
			return IAzureGen2ResourceApi.class;
		}
	}
}
