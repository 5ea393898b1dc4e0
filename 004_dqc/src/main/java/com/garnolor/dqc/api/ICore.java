package com.garnolor.dqc.api;

import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.docbuilder.IDocBuilderSupportApi;
import com.garnolor.dqc.api.messages.IMessageSupportApi;
import com.garnolor.dqc.api.model.IApiModel;
import com.garnolor.dqc.api.model.ICoreServiceApi;
import com.garnolor.dqc.api.model.ILookupApi;
import com.garnolor.dqc.api.model.ILookupFileApi;
import com.garnolor.dqc.api.servers.IServerConfigSupportApi;
import com.garnolor.dqc.api.services.IServiceConfigSupportApi;
import com.garnolor.dqc.api.workflow.IWorkflowSupportApi;

import java.io.File;
import java.util.Locale;

/**
 * Root entry point of the API. Each getter or factory returns one separate API area. Like other
 * API types, it carries its own apiId, here 1.
 */
public interface ICore {

    /** API id of ICore interface. */
    public long apiId = 1;

    /** @return String version of API */
    public String getApiVersion();

    /** @return String version of DQC core itself */
    public String getCoreVersion();

    /**
     * Support for message catalog.
     */
    public IMessageSupportApi getMessageSupport();

    /**
     * Support for beans and bean properties.
     */
    public IBeanSupportApi getBeanSupport();

    /**
     * @return access to model API
     */
    public IApiModel getModelApi();

    /**
     * Creates lookup API.
     *
     * @param project DQC project
     * @return lookup API
     */
    public ILookupApi createLookupApi(File project);

    /**
     * Main entry for working with service configurations.
     */
    public IServiceConfigSupportApi getServiceConfigSupport();

    /**
     * Sets up licenses from the given file. The method returns nothing, so a caller gets no result
     * back from it.
     */
    public void setupLicenses(File f);

    /**
     * Creates lookupFile API
     *
     * @param data - directory with data for lookupFile algorithms
     * @return lookupFile API
     */
    public ILookupFileApi createLookupFileApi(File data);

    /**
     * @param loc Loc of the document
     * @return API for creating HTML documentation for configurations
     */
    public IDocBuilderSupportApi getDocBuilderApi(Locale loc);

    /**
     * @return Main access to workflows
     */
    public IWorkflowSupportApi getWorkflowSupport();

    /**
     * @return Main access to server entities properties
     */
    public IServerConfigSupportApi getServerConfigSupport();

    /**
     * Gets service
     * @param clazz class of service
     * @return service
     */
    public <T extends ICoreServiceApi> T getService(Class<T> clazz);
}
