/*
 * Registers two console commands with OnlineCtl when the plugin starts, one to list services and
 * one to reload them; both use the plugin's message resources.
 */
package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.server.bin.OnlineCtl;

public class OnlineStartupClass implements IPluginStartupClass {

    @Override
    public void pluginStart(PluginConfiguration config) {
        OnlineCtl.registerCommand(new ListServicesCommand(config.getMessageResources()));
        OnlineCtl.registerCommand(new ReloadServicesCommand(config.getMessageResources()));
    }
}
