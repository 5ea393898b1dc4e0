/*
 * Mutable bean holding an adapter source's name, its parameters and the paths of its
 * adapter-description and services-description files. Each property is null until its setter is
 * called.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;

public class AdapterNameBean {
    /**
     * Both description-file properties carry the same FileName and DisableProtocol(resource =
     * true) annotations.
     */
    @DisableProtocol(
            resource = true
    )
    @FileName
    public String getAdapterDescriptionFile() {
        return this.adapterDescriptionFile;
    }

    public void setAdapterDescriptionFile(String adapterDescriptionFile) {
        this.adapterDescriptionFile = adapterDescriptionFile;
    }

    @DisableProtocol(
            resource = true
    )
    @FileName
    public String getServicesDescriptionFile() {
        return this.servicesDescriptionFile;
    }

    public void setServicesDescriptionFile(String descriptionFile) {
        this.servicesDescriptionFile = descriptionFile;
    }

    public AdapterParameterBean[] getParameters() {
        return this.parameters;
    }

    public void setParameters(AdapterParameterBean[] parameters) {
        this.parameters = parameters;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    void validate() {
    }

    private String name;
    private String servicesDescriptionFile;
    private String adapterDescriptionFile;
    /**
     * Stays null until set, so readers must handle a missing parameter list.
     */
    private AdapterParameterBean[] parameters;
}
