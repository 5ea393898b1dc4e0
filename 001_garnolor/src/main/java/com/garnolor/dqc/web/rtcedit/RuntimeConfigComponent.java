/*
 * Server component that plugs the runtime configuration editor into the web console. init creates
 * an instance whose constructor looks up IWebConsole in the service registry. When the console is
 * found, it registers a RuntimeConfigPage under the handler name runtimeConfig and adds a menu
 * entry that points at runtimeConfig/. start and stop do nothing, so all the work happens in the
 * constructor.
 */
package com.garnolor.dqc.web.rtcedit;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponent;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.console.IWebConsole;

@ServerComponent(category=@ServerComponentCategory("server.component.category.server"))
public class RuntimeConfigComponent extends BaseServerComponent {

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new RuntimeConfigComponentInstance(this, serverConfig, logger);
    }

    @Override
    public String[] requiredCapabilities() {
        // Declares WebConsole as a required capability; the instance constructor still checks for
        // a null console.
        return new String[]{"WebConsole"};
    }

    private static class RuntimeConfigComponentInstance extends BaseServerComponentInstance {

        public RuntimeConfigComponentInstance(IServerComponent componentBean, IServerConfig serverConfig, ILogger logger) throws ConfigException {
            super(componentBean, logger);
            ServiceRegistry registry = serverConfig.getServiceRegistry();
            IWebConsole webConsole = registry.findService(IWebConsole.class);
            // If no console service is registered, the instance is created without registering any
            // page or menu item.
            if (webConsole != null) {
                webConsole.registerPageHandler("runtimeConfig", new RuntimeConfigPage(serverConfig));
                // The menu link target is the handler name registered above with a trailing slash.
                webConsole.registerMenuItem("wc.menu.group.resources", "wc.menu.runtime_config", "runtimeConfig/");
            }
        }

        @Override
        public void start() throws Exception {
        }

        @Override
        public void stop() throws Exception {
        }
    }
}
