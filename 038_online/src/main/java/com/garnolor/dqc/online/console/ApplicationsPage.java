/*
 * Builds the applications console page. It looks up the online engine and the versioned file
 * system service in the server configuration's service registry and makes ApplicationsStep the
 * first step. Child steps are registered under their parent step class with the path name that
 * reaches them, forming the tree applications, services, then wsdl, xsd, steps, connections and
 * statistics pages, with config steps nesting further steps, connections and actions. The engine
 * is also the initial input handed to the first step.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.web.console.IWebConsole;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;
import com.garnolor.dqc.web.page.HierarchicalPageRegistry;

/**
 * Page displaying list of available applications.
 */
public class ApplicationsPage extends AbstractHierarchicalPage {

    /** root for all pages from this page. */
    public static final String PATH_ROOT = "applications";

    /**
     * Assigned at the end of the constructor and returned by getInitialInput.
     */
    private IOnlineEngine onlineEngine;

    /**
     * creates the page
     *
     * @param serverConfig server configuration
     * @param webConsole web console
     */
    public ApplicationsPage(final IServerConfig serverConfig, final IWebConsole webConsole) {
        final ServiceRegistry registry = serverConfig.getServiceRegistry();
        final IOnlineEngine onlineEngine = registry.findService(IOnlineEngine.class);
        final IVersionedFileSystemService vfsService =
            registry.findService(IVersionedFileSystemService.class);
        // vfsService may be null when the registry has no such service; ApplicationsStep checks
        // for that before offering a file system refresh.
        setFirstStep(new ApplicationsStep(onlineEngine, vfsService));

        // Each registration goes to the instance returned by getInstance, keyed by the parent step
        // class and the path element that selects the child.
        HierarchicalPageRegistry.getInstance().addStep(
            ApplicationsStep.class, "services", new ServicesStep(onlineEngine));
        HierarchicalPageRegistry.getInstance().addStep(ServicesStep.class, "wsdl", new WsdlStep());
        HierarchicalPageRegistry.getInstance().addStep(ServicesStep.class, "xsd", new XsdStep());
        HierarchicalPageRegistry.getInstance().addStep(
            ServicesStep.class, "steps", new ConfigStepsStep(onlineEngine));
        HierarchicalPageRegistry.getInstance().addStep(
            ServicesStep.class, "connections", new ConnectionsStep(onlineEngine));
        HierarchicalPageRegistry.getInstance().addStep(
            ServicesStep.class, "serviceSharedDataStatistics",
            new ServiceSharedDataStatisticsStep(onlineEngine));
        HierarchicalPageRegistry.getInstance().addStep(
            ConfigStepsStep.class, "connections", new ConnectionsStep(onlineEngine));
        // Registering ConfigStepsStep under itself lets step pages nest to any depth.
        HierarchicalPageRegistry.getInstance().addStep(
            ConfigStepsStep.class, "steps", new ConfigStepsStep(onlineEngine));
        HierarchicalPageRegistry.getInstance().addStep(
            ServicesStep.class, "editParallelism", new EditParalelismStep());
        HierarchicalPageRegistry.getInstance().addStep(
            ServicesStep.class, "serviceModelPool", new RuntimeModelPoolStatsStep(onlineEngine));
        // The "actions" path element matches ActionsStep.PAGE_ID, the label ActionsStep gives its
        // list page.
        HierarchicalPageRegistry.getInstance().addStep(ConfigStepsStep.class, "actions", new ActionsStep(onlineEngine));
        this.onlineEngine = onlineEngine;
    }

    /**
     * {@inheritDoc}
     */
    protected Object getInitialInput() {
        // ApplicationsStep.getObject asserts that this initial input is an IOnlineEngine.
        return onlineEngine;
    }
}
