/*
 * Renders a page of shared-data statistics for one online service. doGet requires an
 * OnlineServiceInfo element and builds a SharedDataModel from the engine. It takes the statistics
 * for the service's bean and shows them in a three-column grid (size, path, usage) fed by
 * StatisticsProvider. getObject hands the parent object through unchanged, so this page works on
 * the same service object the parent step resolved. POSTs render nothing.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

public class ServiceSharedDataStatisticsStep extends HierarchicalPageStepBase {
    public static final String PAGE_ID = "serviceSharedDataStatistics";
    private final IOnlineEngine onlineEngine;

    public ServiceSharedDataStatisticsStep(IOnlineEngine onlineEngine) {
        this.onlineEngine = onlineEngine;
    }

    public void doPost(Object element, IWebRequest request, Container container) {
    }

    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
        if (!(element instanceof OnlineServiceInfo)) {
            throw new IllegalArgumentException("Element should be of OnlineServiceInfo, not a " + element.getClass().getName());
        }
        OnlineServiceInfo si = (OnlineServiceInfo) element;

        // The service name fills the title message's first argument, so each page names the
        // service it describes.
        Section s = container.addSection(res.getMessage("web.page.apps.services.sharedDataStats.title", new Object[]{si.getName()}), null);

        // A new model is built on every GET, so the figures reflect the engine at request time and
        // nothing is cached between requests.
        SharedDataModel model = new SharedDataModel(onlineEngine);
        SharedDataModel.SharedDataStatistics[] stats = model.getStatisticsForService(si.getServiceBean());

        Grid g = new Grid();

        Table.TableHeader th = g.addTableHeader();
        th.addCell("$#web.page.apps.services.sharedDataStats.size#$");
        th.addCell("$#web.page.apps.services.sharedDataStats.path#$");
        th.addCell("$#web.page.apps.services.sharedDataStats.usage#$");

        // The header cells above fix the column order; createRows must add cells in the same order
        // of size, path and usage.
        g.setRowProvider(new StatisticsProvider(stats));
        s.getContainer().add(g);
    }

    /**
     * Emits one grid row per statistics entry, in array order; an empty array gives a grid with
     * only its header.
     */
    private static class StatisticsProvider implements IRowProvider {
        private final SharedDataModel.SharedDataStatistics[] stats;

        StatisticsProvider(SharedDataModel.SharedDataStatistics[] stats) {
            this.stats = stats;
        }

        @Override
        public void createRows(IRowCreator rc) {
            for (int i = 0; i < stats.length; i++) {
                SharedDataModel.SharedDataStatistics stat = stats[i];

                Table.TableRow tr = rc.createRow();
                tr.addCell(stat.dataSize);
                // A null location becomes an empty cell instead of being passed to addCell.
                String path = stat.dataLocation == null ? "" : stat.dataLocation;
                tr.addCell(path);
                tr.addCell(stat.usage);
            }
        }
    }

    public String getLabel(Object element, IMessageResources res) {
        return "$#web.page.apps.services.sharedDataStats.navLabel#$";
    }

    public Object getObject(Object parentObject) {
        return parentObject;
    }
}
