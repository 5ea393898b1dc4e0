/*
 * Holds SMTP resource configurations by name and serves them through a name lookup. It registers
 * itself in a support registry under the SMTP support interface, and adapts to any requested type
 * that its runtime class implements. Registering a name again replaces the earlier configuration.
 */
package com.garnolor.dqc.model.internal.modelimpl.contribution;

import com.garnolor.dqc.commons.smtp.ISmtpResource;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.ISmtpSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link ISmtpSupport} default implementation.
 */
public class SmtpSupport implements ISmtpSupport {
    private final Map<String, ISmtpResource> configs = new HashMap<>();

    /**
     * Registers a server config.
     * @param name name of config
     * @param config config
     */
    public void register(String name, ISmtpResource config) {
        configs.put(name, config);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        // This is the key the registry stores this support under.
        return ISmtpSupport.class;
    }
    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns this when the requested type is a supertype of the runtime class, for example
        // ISmtpSupport or IContributedSupport; any other type gives null.
        if (type.isAssignableFrom(getClass())) {
            @SuppressWarnings("unchecked")
            T out = (T) this;
            return out;
        } else {
            return null;
        }
    }
    @Override
    public ISmtpResource getSmtpResourceByName(String name) {
        return configs.get(name);
    }
}
