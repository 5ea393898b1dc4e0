/*
 * Runs a two-level console page for runtime model pool statistics. The first level, whose element
 * is the web console, lists every service and application pool in a grid with a link per row. Each
 * link carries an id built by getId; when followed, getCollectionObject decodes it into a service
 * and application name pair and doGetItem looks up matching statistics to show in a detail table.
 * showRuntimeModelStats is static so the per-service step can render the same detail table.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.resourcepool.ResourcesPoolStatistics;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.ServicePoolStatistics.ServiceRuntimeModelPoolStatistics;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.IWebConsole;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Table.TableHeader;
import com.garnolor.dqc.web.page.elements.Table.TableRow;
import com.garnolor.dqc.web.page.elements.Text;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.HeaderRowPresenter;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Pool statistics for current state of the running applications.
 */
public class RuntimeModelPoolStatisticsCollectionStep extends HierarchicalCollectionPageStepBase {

    /**
     * Page identifier for this step within the hierarchical console.
     */
    public static final String PAGE_ID = "modelPools";

    private final IOnlineEngine onlineEngine;

    public RuntimeModelPoolStatisticsCollectionStep(IOnlineEngine onlineEngine) {
        this.onlineEngine = onlineEngine;
    }

    /**
     * The root element is the web console; item elements are the name pairs from decodeId,
     * labelled application first, e.g. ["orders", "app"] becomes "app/orders". Any other element
     * type is rejected.
     */
    public String getLabel(Object element, IMessageResources res) {
        if (element instanceof IWebConsole) {
            return "$#web.page.modelPoolStats.navLabel#$";
        } else if (element instanceof String[]) {
            String[] nameAndConfigFile = (String[]) element;
            return nameAndConfigFile[1] + '/' + nameAndConfigFile[0];
        }
        throw new IllegalStateException("Cannot handle object " + element);
    }

    /**
     * The collection level works on the element it is given, so the console passed in as initial
     * input stays the element.
     */
    public Object getObject(Object parentObject) {
        return parentObject;
    }

    /**
     * The id comes from a link built in createRows, so decoding yields the service name at index 0
     * and the application name at index 1.
     */
    public Object getCollectionObject(Object parentObject, String id) {
        return decodeId(id);
    }

    /**
     * Each name is escaped on its own, then the joined pair is escaped again; decodeId undoes
     * these two layers in reverse order.
     */
    private String getId(ServiceRuntimeModelPoolStatistics stats) {
        String name = stats.serviceName;
        String appName = stats.appName;
        return PathElementEscaper.escapeElement(PathElementEscaper.escapeElement(name) + "/" + PathElementEscaper.escapeElement(appName));
    }

    /**
     * Unescapes the whole id, splits at the slash, then unescapes each part, giving service name
     * then application name.
     */
    private String[] decodeId(String id) {
        String nameAndAppName = PathElementEscaper.unescapeElement(id);
        String[] r = nameAndAppName.split("\\/");
        r[0] = PathElementEscaper.unescapeElement(r[0]);
        r[1] = PathElementEscaper.unescapeElement(r[1]);
        return r;
    }

    /**
     * Linear search on both names; returns null when no pool matches, which showRuntimeModelStats
     * shows as a no-statistics message.
     */
    private ServiceRuntimeModelPoolStatistics getStatistics(ServiceRuntimeModelPoolStatistics[] stats, String serviceName, String configFile) {
        for (int i = 0; i < stats.length; i++) {
            if (stats[i].serviceName.equals(serviceName) && stats[i].appName.equals(configFile)) {
                return stats[i];
            }
        }
        return null;
    }

    /**
     * Supplies one grid row per pool, taken from the array passed in when the page is rendered.
     */
    private class StatisticsProvider implements IRowProvider {

        /**
         * The iterator is consumed by createRows, so rows are produced from it only once.
         */
        Iterator<ServiceRuntimeModelPoolStatistics> it;
        String locationPrefix;

        public StatisticsProvider(ServiceRuntimeModelPoolStatistics[] stats, String locPrefix) {
            List<ServiceRuntimeModelPoolStatistics> statsList = Arrays.asList(stats);
            it = statsList.iterator();
            locationPrefix = locPrefix;
        }

        /**
         * Cells follow the header order in doGet, with the service name as a link to the item
         * page, e.g. prefix "/x" and id "s%2Fa" give "/x/s%2Fa/". The link target ends in a slash
         * so the id becomes its own path element.
         */
        public void createRows(IRowCreator rc) {
            while (it.hasNext()) {
                ServiceRuntimeModelPoolStatistics stats = it.next();
                Link l = new Link();
                l.setText(stats.serviceName);
                l.setLinkTo(locationPrefix + "/" + getId(stats) + "/");

                TableRow tr = rc.createRow();
                tr.addCell(stats.appName);
                tr.addCell().getContainer().add(l);
                tr.addCell(stats.location);

                tr.addCell(stats.minSize);
                tr.addCell(stats.maxSize);
                tr.addCell(stats.maxAge);
                tr.addCell(stats.running);
                tr.addCell(stats.waiting);
                tr.addCell(stats.size);
            }
        }
    }

    /**
     * Builds the list level; statistics are fetched from the engine at render time and the page
     * location prefix is passed on so each row links under this page.
     */
    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
        String pageLocationPrefix = getPageLocationPrefix(request);
        Section section = container.addSection("$#web.page.apps.services.runtimeModelPool.title2#$",
                new Paragraph("$#web.page.apps.services.runtimeModelPool.description2#$"));

        Container c = section.getContainer();
        Grid g2 = new Grid();
        TableHeader th = g2.addTableHeader();
        th.addCell("$#web.page.apps.services.runtimeModelPool.application#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.service#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.location#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.minSize#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.maxSize#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.maxAge#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.running#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.waiting#$");
        th.addCell("$#web.page.apps.services.runtimeModelPool.runtimeModels#$");
        g2.setRowPresenter(new HeaderRowPresenter());
        g2.setRowProvider(new StatisticsProvider(onlineEngine.getModelPoolStatistics(), pageLocationPrefix));
        c.add(g2);
    }

    /**
     * This page has no actions, so posts are ignored.
     */
    @Override
    public void doPost(Object element, IWebRequest request, String actionId, Container container, IMessageResources res) {
        // Do nothing.
    }

    /**
     * Shared by the item view here and by RuntimeModelPoolStatsStep; a null argument renders a
     * short text instead of the table. Counters from the pool statistics come first, followed by
     * the running, waiting and size values held on the service statistics.
     */
    static void showRuntimeModelStats(ServiceRuntimeModelPoolStatistics serviceStats, Container c, IMessageResources res) {
        if (serviceStats == null) {
            c.add(new Text("$#web.page.apps.services.runtimeModelPool.noStatsTitle#$"));
        } else {
            Section section = c.addSection("$#web.page.apps.services.runtimeModelPool.title#$",
                    new Paragraph(res.getMessage("web.page.apps.services.runtimeModelPool.detailMessage",
                            new Object[] { serviceStats.appName, serviceStats.serviceName } )));

            Table t = section.getContainer().addTable();

            TableHeader th = t.addTableHeader();
            th.addCell("$#web.page.apps.services.runtimeModelPool.name#$");
            th.addCell("$#web.page.apps.services.runtimeModelPool.value#$");

            ResourcesPoolStatistics stats = serviceStats.statistics;
            TableRow tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.modelsCreated#$");
            tr.addCell(Long.toString(stats.getCreated()));
            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.modelsDisposed#$");
            tr.addCell(Long.toString(stats.getDisposed()));
            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.modelsProvided#$");
            tr.addCell(Long.toString(stats.getProvided()));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.modelsReturned#$");
            tr.addCell(Long.toString(stats.getReturned()));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.totalTimeCreated#$");
            tr.addCell(Long.toString(stats.getTotalTimeCreated()));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.totalTimeUsed#$");
            tr.addCell(Long.toString(stats.getTotalTimeUsed()));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.totalTimeWaiting#$");
            tr.addCell(Long.toString(stats.getTotalTimeWaiting()));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.totalWaitingRequests#$");
            tr.addCell(Long.toString(stats.getWaiting()));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.running#$");
            tr.addCell(Long.toString(serviceStats.running));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.waiting#$");
            tr.addCell(Long.toString(serviceStats.waiting));

            tr = t.addTableRow();
            tr.addCell("$#web.page.apps.services.runtimeModelPool.runtimeModels#$");
            tr.addCell(Long.toString(serviceStats.size));
        }
    }

    /**
     * The element is the name pair from getCollectionObject; statistics are fetched anew, so a
     * pool that disappeared since the list was shown yields the no-statistics message.
     */
    public void doGetItem(Object element, IWebRequest request, Container c, IMessageResources res) {
        String[] nameAndConfigFile = (String[]) element;
        ServiceRuntimeModelPoolStatistics serviceStats = getStatistics(onlineEngine.getModelPoolStatistics(), nameAndConfigFile[0], nameAndConfigFile[1]);

        showRuntimeModelStats(serviceStats, c, res);
    }

}
