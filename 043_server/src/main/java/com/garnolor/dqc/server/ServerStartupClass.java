/*
 * When the plugin starts, registers five console commands with the static registry in OnlineCtl,
 * giving each the plugin's message resources for localized output.
 */
package com.garnolor.dqc.server;

import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.server.bin.DisplayStatusCommand;
import com.garnolor.dqc.server.bin.KillCommand;
import com.garnolor.dqc.server.bin.OnlineCtl;
import com.garnolor.dqc.server.bin.PasswordCommand;
import com.garnolor.dqc.server.bin.RefreshFilesystemCommand;
import com.garnolor.dqc.server.bin.StopCommand;

/**
 * Invoked on server startup, registers additional commands to online console.
 */
public class ServerStartupClass implements IPluginStartupClass {

    /**
     * Registers additional commands.
     */
    @Override
    public void pluginStart(PluginConfiguration config) {
        // registerCommand keys each command by its lower-cased name, so a later command with the
        // same name replaces an earlier one; this must run before OnlineCtl.run looks commands up.
        OnlineCtl.registerCommand(new PasswordCommand(config.getMessageResources()));
        OnlineCtl.registerCommand(new StopCommand(config.getMessageResources()));
        OnlineCtl.registerCommand(new KillCommand(config.getMessageResources()));
        OnlineCtl.registerCommand(new RefreshFilesystemCommand(config.getMessageResources()));
        OnlineCtl.registerCommand(new DisplayStatusCommand(config.getMessageResources()));
    }
}
