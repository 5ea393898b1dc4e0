/*
 * Immutable holder for one service's name and mappings. DefaultAdapterName reads it to build a
 * DefaultAdapterService registered under that name.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings;

public class AdapterServiceConfig {
    /**
     * Takes the response mapping before the request mapping, the reverse of
     * DefaultAdapterService's constructor, so check argument order when passing values between
     * them.
     */
    public AdapterServiceConfig(String name, AdapterServiceMappings responseMapping, AdapterServiceMappings requestMapping) {
        this.name = name;
        this.responseMapping = responseMapping;
        this.requestMapping = requestMapping;
    }

    public String getName() {
        return this.name;
    }

    public AdapterServiceMappings getResponseMapping() {
        return this.responseMapping;
    }

    public AdapterServiceMappings getRequestMapping() {
        return this.requestMapping;
    }

    private final String name;
    private final AdapterServiceMappings responseMapping;
    private final AdapterServiceMappings requestMapping;
}
