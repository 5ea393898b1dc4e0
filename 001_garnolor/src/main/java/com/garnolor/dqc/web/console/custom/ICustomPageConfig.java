package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.console.IWebConsole;

/**
 * Definition of custom page
 */
public interface ICustomPageConfig {

    /**
     * Validates the configuration and creates the page
     *
     * @param webConsole registration service
     * @param serverConfig server configuration
     * @throws ConfigException on invalid configuration
     */
    public void createPage(final IWebConsole webConsole, final IServerConfig serverConfig) throws ConfigException;

    /**
     * Path where the page is registered.
     */
    public String getUrl();

    public String getLabel();

    /**
     * Whether the page appears in the console menu.
     */
    public boolean isShowInMenu();
}
