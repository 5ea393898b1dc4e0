/*
 * Web console page whose first step is a LoggingSetupStep over the given component instance, which
 * is also the page's initial input. The constructor adds a CreateAppenderStep, keyed by its
 * PAGE_ID, under LoggingSetupStep in the shared HierarchicalPageRegistry, so the step is
 * registered again each time a page is constructed.
 */
package com.garnolor.dqc.web.logging;

import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;
import com.garnolor.dqc.server.logging.ILoggingEngine;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;
import com.garnolor.dqc.web.page.HierarchicalPageRegistry;

/**
 * Step of web console site. Allows to modify appenders configuration.
 *
 */
public class LoggingSetupPage extends AbstractHierarchicalPage {

    public static final String PATH_ROOT = "loggingSetup";
    
    private LoggingComponentInstance loggingComponent;

    public LoggingSetupPage(LoggingComponentInstance loggingComponent, ILoggingEngine loggingEngine,
            RuleBasedLogWriter logWriter) {
        this.loggingComponent = loggingComponent;
        setFirstStep(new LoggingSetupStep(loggingComponent));
        HierarchicalPageRegistry.getInstance().addStep(LoggingSetupStep.class, CreateAppenderStep.PAGE_ID,
        		new CreateAppenderStep(logWriter));
    }

    @Override
    protected Object getInitialInput() {
        return loggingComponent;
    }

}
