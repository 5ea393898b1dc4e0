/*
 * Adapts an API-side Azure Gen1 support object to the core IAzureGen1Support contract by turning
 * each API resource description into an AzureGen1Config. Name lookups, the full config listing and
 * the registered-name set all read from the wrapped API object on every call. Nothing is cached,
 * so changes on the API side show up on the next call. The authentication flag of each resource
 * picks the AzureGen1Config constructor: username and password when it authenticates a user,
 * otherwise the client key.
 */
package com.garnolor.dqc.azure.internal.api;

import com.garnolor.dqc.api.internal.resources.ApiProvidedNamedResourceProviderBase;
import com.garnolor.dqc.api.model.environment.IAzureGen1ResourceApi;
import com.garnolor.dqc.api.model.environment.IAzureGen1SupportApi;
import com.garnolor.dqc.api.model.environment.INamedResourceConfigApi;
import com.garnolor.dqc.azure.config.AzureGen1Config;
import com.garnolor.dqc.azure.resource.AzureGen1ResourceProvider;
import com.garnolor.dqc.azure.support.IAzureGen1Support;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * IAzureGen1Support provider provided from an API.
 *
 */
public class ApiProvidedAzureGen1Support extends ApiProvidedNamedResourceProviderBase implements IAzureGen1Support {

	/**
	 * Gen1-typed reference to the same object handed to the base class; every lookup below reads
	 * through it.
	 */
	private final IAzureGen1SupportApi azureSupportApi;

	public ApiProvidedAzureGen1Support(IAzureGen1SupportApi azureSupportApi) {
		super(azureSupportApi);
		this.azureSupportApi = azureSupportApi;
	}

	@Override
	public Class<? extends IContributedSupport> getType() {
		return IAzureGen1Support.class;
	}

	/**
	 * Returns null when the API has no resource of that name. Otherwise only one credential set is
	 * copied, so a user resource's client key and a client-key resource's username and password
	 * are dropped.
	 */
	@Override
	public AzureGen1Config getAzureConfigByName(String name) {
		IAzureGen1ResourceApi api = azureSupportApi.getAzureResourceByName(name);
		if (api == null) {
			return null;
		}
		if (api.isAuthenticateUser()) {
			return new AzureGen1Config(api.getName(), api.getAccountFQDN(), api.getClientId(), api.getAuthTokenEndpoint(), api.getUsername(), api.getPassword());
		} else {
			return new AzureGen1Config(api.getName(), api.getAccountFQDN(), api.getClientId(), api.getAuthTokenEndpoint(), api.getClientKey());
		}
	}

	@Override
	public INamedResourceConfig[] getResourceConfigs() {
		INamedResourceConfigApi[] configApis = azureSupportApi.getResourceConfigs();
		INamedResourceConfig[] configs = new INamedResourceConfig[configApis.length];
		for (int i = 0; i < configApis.length; i++) {
			// Each element must be an IAzureGen1ResourceApi or the cast throws ClassCastException.
			// The result has the same length and order as the API array, and the mapping matches
			// getAzureConfigByName.
			IAzureGen1ResourceApi api = (IAzureGen1ResourceApi) configApis[i];
			AzureGen1Config cfg;
			if (api.isAuthenticateUser()) {
				cfg = new AzureGen1Config(api.getName(), api.getAccountFQDN(), api.getClientId(), api.getAuthTokenEndpoint(), api.getUsername(), api.getPassword());
			} else {
				cfg = new AzureGen1Config(api.getName(), api.getAccountFQDN(), api.getClientId(), api.getAuthTokenEndpoint(), api.getClientKey());
			}
			configs[i] = new AzureGen1ResourceProvider.AzureGen1ResourceConfig(cfg);
		}
		return configs;
	}

	/**
	 * Goes through getAzureConfigByName, so both methods return null for the same unknown names.
	 */
	@Override
	public INamedResourceConfig getResourceConfigByName(String name) {
		AzureGen1Config azureConfigByName = getAzureConfigByName(name);
		if (azureConfigByName == null) {
			return null;
		}
		return new AzureGen1ResourceProvider.AzureGen1ResourceConfig(azureConfigByName);
	}

	@Override
	public Set<String> getRegisteredAzureResourcesNames() {
		IAzureGen1ResourceApi[] resources = azureSupportApi.getAzureResources();
		// The HashSet collapses duplicate names and does not keep the API's order.
		Set<String> out = new HashSet<>();
		for (IAzureGen1ResourceApi res : resources) {
			out.add(res.getName());
		}
		return out;
	}
}
