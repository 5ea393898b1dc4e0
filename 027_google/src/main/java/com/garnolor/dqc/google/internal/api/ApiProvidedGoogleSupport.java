/*
 * Adapts the public Google support API to the internal IGoogleSupport interface. Each lookup asks
 * the wrapped API object and copies the returned name, project id, bucket and key file into a
 * fresh GoogleConfig. Where the caller wants a named resource config, that GoogleConfig is wrapped
 * in a GoogleResourceConfig, so callers never hold the API objects themselves.
 */
package com.garnolor.dqc.google.internal.api;

import com.garnolor.dqc.api.internal.resources.ApiProvidedNamedResourceProviderBase;
import com.garnolor.dqc.api.model.environment.IGoogleResourceApi;
import com.garnolor.dqc.api.model.environment.IGoogleSupportApi;
import com.garnolor.dqc.api.model.environment.INamedResourceConfigApi;
import com.garnolor.dqc.google.config.GoogleConfig;
import com.garnolor.dqc.google.resource.GoogleResourceProvider;
import com.garnolor.dqc.google.support.IGoogleSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;

import java.util.HashSet;
import java.util.Set;

public class ApiProvidedGoogleSupport extends ApiProvidedNamedResourceProviderBase implements IGoogleSupport {

    /**
     * The same object is also handed to the base class; this field lets the Google-specific
     * lookups below reach it.
     */
    private final IGoogleSupportApi GoogleSupportApi;


    public ApiProvidedGoogleSupport(IGoogleSupportApi googleSupportApi) {
        super(googleSupportApi);
        this.GoogleSupportApi = googleSupportApi;
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        return IGoogleSupport.class;
    }

    @Override
    public GoogleConfig getGoogleConfigByName(String name) {
        IGoogleResourceApi api = GoogleSupportApi.getGoogleResourceByName(name);
        if (api == null) {
            return null;
        }
        return new GoogleConfig(api.getName(), api.getProjectId(), api.getBucket(), api.getKeyFile());
    }

    @Override
    public INamedResourceConfig[] getResourceConfigs() {
        INamedResourceConfigApi[] aryApi = GoogleSupportApi.getResourceConfigs();
        INamedResourceConfig[] ary = new INamedResourceConfig[aryApi.length];
        for (int i = 0; i < aryApi.length; i++) {
            // Assumes every resource config from this API is a Google resource; any other entry
            // fails the cast with a ClassCastException.
            IGoogleResourceApi api = (IGoogleResourceApi) aryApi[i];
            ary[i] = new GoogleResourceProvider.GoogleResourceConfig(new GoogleConfig(api.getName(), api.getProjectId(), api.getBucket(), api.getKeyFile()));
        }
        return ary;
    }

    @Override
    public INamedResourceConfig getResourceConfigByName(String name) {
        GoogleConfig resourceConfig = getGoogleConfigByName(name);
        if (resourceConfig == null) {
            return null;
        }
        return new GoogleResourceProvider.GoogleResourceConfig(resourceConfig);
    }

    @Override
    public Set<String> getRegisteredGoogleResourcesNames() {
        IGoogleResourceApi[] resources = GoogleSupportApi.getGoogleResources();
        Set<String> out = new HashSet<String>();
        for (IGoogleResourceApi res : resources) {
            out.add(res.getName());
        }
        return out;
    }
}
