/*
 * Wraps an API-side Azure Gen2 support object so it can serve as the core IAzureGen2Support,
 * building AzureGen2Config values from the API resource descriptions whenever they are asked for.
 * Lookups, listings and name sets are read from the API object on every call without caching.
 * Resources that authenticate a user get the username/password constructor and the rest get the
 * client-key one. In both cases the storage account is passed as the last argument.
 */
package com.garnolor.dqc.azure.internal.api;

import com.garnolor.dqc.api.internal.resources.ApiProvidedNamedResourceProviderBase;
import com.garnolor.dqc.api.model.environment.IAzureGen2ResourceApi;
import com.garnolor.dqc.api.model.environment.IAzureGen2SupportApi;
import com.garnolor.dqc.api.model.environment.INamedResourceConfigApi;
import com.garnolor.dqc.azure.config.AzureGen2Config;
import com.garnolor.dqc.azure.resource.AzureGen2ResourceProvider;
import com.garnolor.dqc.azure.support.IAzureGen2Support;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * IAzureGen2Support provider provided from an API.
 *
 */
public class ApiProvidedAzureGen2Support extends ApiProvidedNamedResourceProviderBase implements IAzureGen2Support {

	/**
	 * Gen2-typed view of the object also passed to the base constructor; all lookups below use it.
	 */
	private final IAzureGen2SupportApi azureSupportApi;

	public ApiProvidedAzureGen2Support(IAzureGen2SupportApi azureSupportApi) {
		super(azureSupportApi);
		this.azureSupportApi = azureSupportApi;
	}

	@Override
	public Class<? extends IContributedSupport> getType() {
		return IAzureGen2Support.class;
	}

	/**
	 * Null means the API has no resource with this name. For a known resource, only the credential
	 * set chosen by isAuthenticateUser is carried into the config, together with container name,
	 * client id, token endpoint and storage account.
	 */
	@Override
	public AzureGen2Config getAzureConfigByName(String name) {
		IAzureGen2ResourceApi api = azureSupportApi.getAzureResourceByName(name);
		if (api == null) {
			return null;
		}
		if (api.isAuthenticateUser()) {
			return new AzureGen2Config(api.getName(), api.getContainerName(), api.getClientId(), api.getAuthTokenEndpoint(), api.getUsername(), api.getPassword(), api.getStorageAccount());
		} else {
			return new AzureGen2Config(api.getName(), api.getContainerName(), api.getClientId(), api.getAuthTokenEndpoint(), api.getClientKey(), api.getStorageAccount());
		}
	}

	@Override
	public INamedResourceConfig[] getResourceConfigs() {
		INamedResourceConfigApi[] configApis = azureSupportApi.getResourceConfigs();
		INamedResourceConfig[] configs = new INamedResourceConfig[configApis.length];
		for (int i = 0; i < configApis.length; i++) {
			// A non-Gen2 element in the API array would throw ClassCastException here. The output
			// array keeps the input length and order and is built the same way as
			// getAzureConfigByName.
			IAzureGen2ResourceApi api = (IAzureGen2ResourceApi) configApis[i];
			AzureGen2Config cfg;
			if (api.isAuthenticateUser()) {
				cfg = new AzureGen2Config(api.getName(), api.getContainerName(), api.getClientId(), api.getAuthTokenEndpoint(), api.getUsername(), api.getPassword(), api.getStorageAccount());
			} else {
				cfg = new AzureGen2Config(api.getName(), api.getContainerName(), api.getClientId(), api.getAuthTokenEndpoint(), api.getClientKey(), api.getStorageAccount());
			}
			configs[i] = new AzureGen2ResourceProvider.AzureResourceConfig(cfg);
		}
		return configs;
	}

	/**
	 * Shares getAzureConfigByName's null result for unknown names instead of wrapping a null
	 * config.
	 */
	@Override
	public INamedResourceConfig getResourceConfigByName(String name) {
		AzureGen2Config azureConfigByName = getAzureConfigByName(name);
		if (azureConfigByName == null) {
			return null;
		}
		return new AzureGen2ResourceProvider.AzureResourceConfig(azureConfigByName);
	}

	@Override
	public Set<String> getRegisteredAzureResourcesNames() {
		IAzureGen2ResourceApi[] resources = azureSupportApi.getAzureResources();
		// Duplicate names from the API collapse into one entry, and the API order is not kept.
		Set<String> out = new HashSet<>();
		for (IAzureGen2ResourceApi res : resources) {
			out.add(res.getName());
		}
		return out;
	}
}
