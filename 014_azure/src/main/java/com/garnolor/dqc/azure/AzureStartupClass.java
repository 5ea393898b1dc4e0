/*
 * Registers Azure Gen1 and Gen2 support with the host when the plugin starts. pluginStart fetches
 * the shared server validator and adds one resource validator for each storage generation. It then
 * passes each provider's Type class to ResourceProviderFactory so those resource types can be
 * created.
 */
package com.garnolor.dqc.azure;

import com.garnolor.dqc.azure.resource.AzureGen1ResourceProvider;
import com.garnolor.dqc.azure.resource.AzureGen2ResourceProvider;
import com.garnolor.dqc.azure.validation.AzureGen1ResourceValidator;
import com.garnolor.dqc.azure.validation.AzureGen2ResourceValidator;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.ServerResourceValidator;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;

public class AzureStartupClass implements IPluginStartupClass {
    @Override
    public void pluginStart(PluginConfiguration config) {
        // The validator returned for Server.class is cast to ServerResourceValidator. If it were
        // any other type, the cast would throw and nothing below would be registered.
        ServerResourceValidator validator = (ServerResourceValidator) ValidationUtils.getValidator(Server.class);
        validator.registerValidator("azureGen1", new AzureGen1ResourceValidator());
        validator.registerValidator("azureGen2", new AzureGen2ResourceValidator());

        ResourceProviderFactory.helpRegisterResourceProvider(AzureGen1ResourceProvider.Type.class);
        ResourceProviderFactory.helpRegisterResourceProvider(AzureGen2ResourceProvider.Type.class);
    }
}
