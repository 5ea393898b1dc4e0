/*
 * Keeps a map from names to GoogleConfig, filled by register, and serves it two ways.
 * Named-resource callers get configs wrapped in a new GoogleResourceProvider.GoogleResourceConfig
 * on each call. IGoogleSupport callers get the raw GoogleConfig. getType reports IGoogleSupport as
 * the support type.
 */
package com.garnolor.dqc.google.support;

import com.garnolor.dqc.google.config.GoogleConfig;
import com.garnolor.dqc.google.resource.GoogleResourceProvider;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GoogleSupport implements INamedResourceSupport, IGoogleSupport {
    /**
     * A HashMap, so getResourceConfigs returns configs in map order, not registration order.
     */
    private final Map<String, GoogleConfig> googleConfigs = new HashMap<>();


    /**
     * Register the service with the given name.
     *
     * @param name service name
     * @param config service config
     */
    public void register(String name, GoogleConfig config) {
        // Registering an existing name replaces its earlier config.
        googleConfigs.put(name, config);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        return IGoogleSupport.class;
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        if (type.isAssignableFrom(getClass())) {
            // The unchecked cast holds because of the check above; adaptTo(IGoogleSupport.class)
            // returns this, adaptTo(String.class) returns null.
            return (T)this;
        }
        return null;
    }

    @Override
    public INamedResourceConfig[] getResourceConfigs() {
        // Sized to the map and filled once per value, so no slot is left null.
        INamedResourceConfig[] ary = new INamedResourceConfig[googleConfigs.size()];
        int i = 0;
        for (GoogleConfig res: googleConfigs.values()) {
            ary[i++] = new GoogleResourceProvider.GoogleResourceConfig(res);
        }
        return ary;
    }

    @Override
    public INamedResourceConfig getResourceConfigByName(String name) {
        GoogleConfig cfg = googleConfigs.get(name);
        if (cfg == null) {
            // An unknown name gives null, not an exception.
            return null;
        }
        return new GoogleResourceProvider.GoogleResourceConfig(cfg);
    }

    @Override
    public GoogleConfig getGoogleConfigByName(String name) {
        return googleConfigs.get(name);
    }

    @Override
    public Set<String> getRegisteredGoogleResourcesNames() {
        // This is the map's own key set, so names registered later appear in it too.
        return googleConfigs.keySet();
    }
}
