package com.garnolor.dqc.tasks.io.mmm.support;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;

/**
 * {@link IOne2Support} holding the metadata servers of the runtime configuration by name.
 */
public class One2Support implements IOne2Support {
    /**
     * Insertion order keeps getOneResources in registration order.
     */
    private final Map<String, IOne2Resource> resources = new LinkedHashMap<>();

    /**
     * Registers a server; registering a name again replaces the earlier server.
     */
    public void register(IOne2Resource resource) {
        resources.put(resource.getName(), resource);
    }

    @Override
    public Map<String, IOne2Resource> getOneResources() {
        // A read-only view, so servers registered later still show through it.
        return Collections.unmodifiableMap(resources);
    }

    @Override
    public IOne2Resource getOneResource(String name) {
        // Returns null for a name that was not registered.
        return resources.get(name);
    }

    /**
     * Plans are validated against the same configured server.
     */
    @Override
    public IOne2Resource getValidationResource(IValidationContext ctx, String name) {
        return resources.get(name);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        // Registered under the interface, so lookups by IOne2Support find this support.
        return IOne2Support.class;
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns this for One2Support and any of its supertypes, such as IOne2Support, and null
        // for any other type.
        if (type.isAssignableFrom(getClass())) {
            @SuppressWarnings("unchecked")
            T out = (T) this;
            return out;
        } else {
            return null;
        }
    }
}
