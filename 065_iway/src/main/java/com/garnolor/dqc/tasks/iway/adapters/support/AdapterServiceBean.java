/*
 * Mutable bean holding one service's name with its request and response mappings. Every property
 * is null until set.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings;

public class AdapterServiceBean {
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AdapterServiceMappings getResponseMapping() {
        return this.responseMapping;
    }

    public AdapterServiceMappings getRequestMapping() {
        return this.requestMapping;
    }

    public void setRequestMapping(AdapterServiceMappings requestMapping) {
        this.requestMapping = requestMapping;
    }

    public void setResponseMapping(AdapterServiceMappings responseMapping) {
        this.responseMapping = responseMapping;
    }

    /**
     * If a null mapping reaches DefaultAdapterService, that direction is left without a
     * transformer.
     */
    private AdapterServiceMappings responseMapping;
    private AdapterServiceMappings requestMapping;
    private String name;
}
