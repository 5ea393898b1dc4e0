/*
 * Shows runtime model pool details as a child step of an online service page. Its element must be
 * the service's info object; doGet picks the pool statistics belonging to that service from the
 * engine and renders them with the table builder shared with
 * RuntimeModelPoolStatisticsCollectionStep.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.ServicePoolStatistics.ServiceRuntimeModelPoolStatistics;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;

public class RuntimeModelPoolStatsStep extends HierarchicalPageStepBase {

    public static final String PAGE_ID = "serviceModelPool";

    private final IOnlineEngine onlineEngine;

    public RuntimeModelPoolStatsStep(IOnlineEngine onlineEngine) {
        this.onlineEngine = onlineEngine;
    }

    public void doPost(Object element, IWebRequest request, Container container) {
        // do nothing.
    }

    /**
     * Any element other than OnlineServiceInfo fails with an exception; if no pool matches,
     * nothing is added to the container.
     */
    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
        if (element instanceof OnlineServiceInfo) {
            OnlineServiceInfo si = (OnlineServiceInfo) element;
            ServiceRuntimeModelPoolStatistics[] stats = onlineEngine.getModelPoolStatistics();

            for (int i = 0; i < stats.length; i++) {
                // Matching is by identity of the service bean, not by name, and every matching
                // entry gets its own table.
                if (stats[i].service.getServiceBean() == si.getServiceBean()) {
                    RuntimeModelPoolStatisticsCollectionStep.showRuntimeModelStats(stats[i], container, res);
                }
            }
        } else {
            throw new IllegalArgumentException("Element should be of OnlineServiceInfo, not a " + element.getClass().getName());
        }
    }

    public String getLabel(Object element, IMessageResources res) {
        return "$#web.page.apps.services.runtimeModelPool.navLabel#$";
    }

    public Object getObject(Object parentObject) {
        return parentObject;
    }

}
