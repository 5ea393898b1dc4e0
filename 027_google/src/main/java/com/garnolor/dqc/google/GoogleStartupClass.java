/*
 * Hooks Google storage into the plugin system at start-up: pluginStart registers a validator for
 * "google" resources with the server-side resource validator, then registers the Google provider
 * type with the resource provider factory.
 */
package com.garnolor.dqc.google;

import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.google.resource.GoogleResourceProvider;
import com.garnolor.dqc.google.validation.GoogleResourceValidator;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.ServerResourceValidator;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;

public class GoogleStartupClass implements IPluginStartupClass {

    public void pluginStart(PluginConfiguration config) {
        // Server side
        ServerResourceValidator validator = (ServerResourceValidator) ValidationUtils.getValidator(Server.class);
        validator.registerValidator("google", new GoogleResourceValidator());

        ResourceProviderFactory.helpRegisterResourceProvider(GoogleResourceProvider.Type.class);
    }

}
