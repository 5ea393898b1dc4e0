/*
 * Metrics page whose first step is built from the metric service and the history service, with the
 * history service also given as the initial input.
 */
package com.garnolor.dqc.web.metrics;

import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;

/**
 * Page with server metrics.
 * 
 */
public class ServerMetricsPage extends AbstractHierarchicalPage {
   
    /** Root of metrics history pages. */
    public static final String PATH_ROOT = "metrics";

    private final MetricsHistoryService historySvc;
    

    public ServerMetricsPage(IMetricService metricSvc, MetricsHistoryService historySvc) {
        this.historySvc = historySvc;
        setFirstStep(new ServerMetricsStep(metricSvc, historySvc));
    }
    
    @Override
    protected Object getInitialInput() {
        return historySvc;
    }

}
