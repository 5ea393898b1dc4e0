/*
 * Entry page for pool statistics: it starts the hierarchy with the collection step and passes the
 * web console as its initial element, which that step's getLabel expects.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.web.console.IWebConsole;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;

/**
 * Pool statistics for current state of the running applications.
 */
public class RuntimeModelPoolsStatsPage extends AbstractHierarchicalPage {

    public static final String PATH_ROOT = "modelPools";
    private final IWebConsole webConsole;

    public RuntimeModelPoolsStatsPage(IOnlineEngine onlineEngine, IWebConsole webConsole) {
        this.webConsole = webConsole;
        setFirstStep(new RuntimeModelPoolStatisticsCollectionStep(onlineEngine));
    }

    protected Object getInitialInput() {
        return webConsole;
    }

}
