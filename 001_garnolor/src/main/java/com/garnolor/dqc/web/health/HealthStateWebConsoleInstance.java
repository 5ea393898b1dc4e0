/*
 * Creates the running instance of the health page component and does all of its work in the
 * constructor. It looks up the health service and the web console in the server's service registry
 * and registers the page handler and its menu entry under the page's path.
 */
package com.garnolor.dqc.web.health;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.console.IWebConsole;

/**
 * Instance of the health state web console component.
 */
public class HealthStateWebConsoleInstance extends BaseServerComponentInstance {

    public HealthStateWebConsoleInstance(IServerConfig serverConfig, ILogger logger, HealthStateWebConsole configBean) throws ConfigException {
        super(configBean, logger);
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        IHealthStatusService hss = registry.findService(IHealthStatusService.class);
        IWebConsole webConsole = registry.findService(IWebConsole.class);
        // Without a web console service nothing is registered and the instance stays idle.
        if (webConsole != null) {
            webConsole.registerPageHandler(HealthStatePage.PATH_ROOT, new HealthStatePage(hss));
            webConsole.registerMenuItem("wc.menu.group.resources", "web.page.health.title", HealthStatePage.PATH_ROOT + "/");
        }
    }

    /**
     * Start and stop are empty because the registration already happened during construction.
     */
    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
    }
}
