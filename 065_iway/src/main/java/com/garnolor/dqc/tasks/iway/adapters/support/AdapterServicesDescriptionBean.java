/*
 * Mutable bean pairing an adapter class name with the descriptions of its services. Both
 * properties are null until set.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

public class AdapterServicesDescriptionBean {
    public String getAdapterClassName() {
        return this.adapterClassName;
    }

    public void setAdapterClassName(String className) {
        this.adapterClassName = className;
    }

    public AdapterServiceBean[] getServices() {
        return this.services;
    }

    public void setServices(AdapterServiceBean[] services) {
        this.services = services;
    }

    private String adapterClassName;
    private AdapterServiceBean[] services;
}
