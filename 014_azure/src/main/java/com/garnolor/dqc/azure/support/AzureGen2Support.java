/*
 * Holds named Azure Gen2 configurations in one map filled by register, and exposes them two ways:
 * as raw AzureGen2Config objects through the IAzureGen2Support lookups, and wrapped as
 * AzureResourceConfig for the generic named-resource interface. getType gives IAzureGen2Support as
 * the type it is contributed under, and adaptTo casts the object to any type it is assignable to.
 * Every lookup reads the same map, so a name is found only once register has stored it.
 */
package com.garnolor.dqc.azure.support;

import com.garnolor.dqc.azure.config.AzureGen2Config;
import com.garnolor.dqc.azure.resource.AzureGen2ResourceProvider;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Support for Azure (Gen2) contributed to the model context.
 */
public class AzureGen2Support implements INamedResourceSupport, IAzureGen2Support {
    private final Map<String, AzureGen2Config> azureConfigs = new HashMap<>();

    /**
     * Register Azure (Gen2) configuration.
     *
     * @param name   name of config
     * @param config configuration
     */
    public void register(String name, AzureGen2Config config) {
        // Registering a name again replaces the earlier config.
        this.azureConfigs.put(name, config);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        return IAzureGen2Support.class;
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        // Matches the class itself and each type it extends or implements, such as
        // IAzureGen2Support or INamedResourceSupport; any other type yields null, not an
        // exception.
        if (type.isAssignableFrom(this.getClass())) {
            return type.cast(this);
        } else {
            return null;
        }
    }

    @Override
    public INamedResourceConfig[] getResourceConfigs() {
        // The array is sized from the map and filled in HashMap iteration order, which is not
        // defined, and each call builds new wrapper objects.
        INamedResourceConfig[] ary = new INamedResourceConfig[this.azureConfigs.size()];
        int i = 0;
        for (AzureGen2Config res : this.azureConfigs.values()) {
            ary[i++] = new AzureGen2ResourceProvider.AzureResourceConfig(res);
        }
        return ary;
    }

    @Override
    public INamedResourceConfig getResourceConfigByName(String name) {
        AzureGen2Config cfg = this.azureConfigs.get(name);
        // An unknown name returns null rather than wrapping a null config.
        if (cfg == null) return null;
        return new AzureGen2ResourceProvider.AzureResourceConfig(cfg);
    }

    @Override
    public AzureGen2Config getAzureConfigByName(String name) {
        return this.azureConfigs.get(name);
    }

    @Override
    public Set<String> getRegisteredAzureResourcesNames() {
        // This is the map's live key view, so names registered later appear in it.
        return this.azureConfigs.keySet();
    }
}
