/*
 * Registry of adapter sources keyed by name, stored in a HashMap. createAdapterSource builds a
 * DefaultAdapterName, which initializes and activates the adapter and registers its services, and
 * then stores it under the given name. Lookups return null for unknown names, and the name arrays
 * follow unspecified map order.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultAdapterSupport implements IAdapterSupport {
    private Map sources = new HashMap();

    public String[] getRegisteredSourceNames() {
        Collection sourcesNamesColl = this.sources.keySet();
        return (String[])sourcesNamesColl.toArray(new String[sourcesNamesColl.size()]);
    }

    public IAdapterName getSourceByName(String name) {
        return (IAdapterName)this.sources.get(name);
    }

    public IAdapterName[] getSources() {
        Collection sourcesColl = this.sources.values();
        return (IAdapterName[])sourcesColl.toArray(new IAdapterName[sourcesColl.size()]);
    }

    /**
     * If construction fails, nothing is registered and the cause is rethrown wrapped in a
     * RuntimeException. Registering an existing name replaces the earlier entry.
     */
    public void createAdapterSource(String adapterName, Map parameters, AdapterServiceConfig[] servicesConfigs, Class adapterClass, Map adapterConfiguration) {
        try {
            DefaultAdapterName source = new DefaultAdapterName(adapterClass, parameters, servicesConfigs, adapterConfiguration);
            this.sources.put(adapterName, source);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
