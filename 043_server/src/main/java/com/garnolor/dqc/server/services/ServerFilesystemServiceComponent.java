/*
 * Configuration bean for the server filesystem service: a required list of root folders. init
 * passes the bean to the instance, which checks the roots and builds and registers the service.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

/*
Konfigurace filesystem service
 */
@ServerComponent(
        category = @ServerComponentCategory("server.component.category.server"),
        order = 60)
public class ServerFilesystemServiceComponent extends BaseServerComponent {
    /**
     * Each entry is read through toString() as a path, which may be absolute or relative to the
     * server file system.
     */
    private Root[] roots;

    @Required
    public Root[] getRoots() {
        return roots;
    }

    public void setRoots(Root[] roots) {
        this.roots = roots;
    }

    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new ServerFilesystemServiceComponentInstance(serverConfig, logger, this);
    }

    /**
     * A string-valued config element, annotated existing = false, unlike the versioned folders,
     * which use existing = true.
     */
    @FolderName(existing = false)
    @Required
    public static class Root extends PrimitiveConfigElement {
        public Root(String value) {
            super(value);
        }
    }
}
