package com.garnolor.dqc.azure.auth;

import com.garnolor.dqc.azure.auth.aad.AzureAuthConfigurer;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.config.ConnectionConfigurerRegistry;

/**
 *  Simple plugin start class. When the plugin is enabled, this class is called.
 *
 */
public class AzureStartupClass implements IPluginStartupClass {

    @Override
    public void pluginStart(PluginConfiguration config) {

        // Registers the configurer once at plugin start; without it no data source with an AAD_
        // auth type gets a token.
        ConnectionConfigurerRegistry.getInstance().registerConfigurer(new AzureAuthConfigurer());
    }

}
