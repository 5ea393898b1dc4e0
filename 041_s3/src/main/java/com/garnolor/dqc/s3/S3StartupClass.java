/*
 * On plugin start, registers the S3 validator for server resources and makes the S3 resource
 * provider type known to the provider factory.
 */
package com.garnolor.dqc.s3;

import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.ServerResourceValidator;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;
import com.garnolor.dqc.s3.resource.S3ResourceProvider;
import com.garnolor.dqc.s3.validation.S3ResourceValidator;

/**
 * A start up class for the s3 plugin.
 */
public class S3StartupClass implements IPluginStartupClass {

    @Override
    public void pluginStart(PluginConfiguration config) {
        // The validator returned for Server must be a ServerResourceValidator, or the cast throws
        // ClassCastException; the S3 one is registered under the key "s3".
        ServerResourceValidator validator = (ServerResourceValidator) ValidationUtils
                .getValidator(Server.class);
        validator.registerValidator("s3", new S3ResourceValidator());

        ResourceProviderFactory.helpRegisterResourceProvider(S3ResourceProvider.Type.class);
    }
}
