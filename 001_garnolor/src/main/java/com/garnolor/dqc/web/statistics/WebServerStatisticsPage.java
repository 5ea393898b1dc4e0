/*
 * Renders a web console page of per-location HTTP request statistics taken from the dispatcher.
 * Each doGet fetches fresh statistics, adds a section holding a grid with a twelve-column header,
 * sorts the location entries by name and adds one row per entry through printLocation, whose cell
 * order matches the header. Mean and standard-deviation times go through a shared two-decimal
 * format, while counts and totals are added as returned. doPost does nothing, so the page only
 * displays data.
 */
package com.garnolor.dqc.web.statistics;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.dqc.web.IHttpStatistics;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.IWebConsole;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.grid.Grid;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Detailed HTTP statistics web page. Detailed means that statistics
 * contains detailed information about HTTP requests and responses.
 *
 */
public class WebServerStatisticsPage implements IPageHandler {
    
    /**
     * Public path segment under which this page is addressed.
     */
    public static final String PATH_ROOT = "webStats";
            
    /**
     * Pattern #0.00 always keeps one integer digit and two decimals, so 3.5 shows as 3.50 and
     * 0.126 as 0.13.
     */
    private static final NumberFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * The only collaborator kept; statistics are read from it on each GET, not cached.
     */
    private final IHttpDispatcher webServer;

    /**
     * Creates a new page instance.
     * @param webserver web server
     * @param webConsole web console
     */
    public WebServerStatisticsPage(IHttpDispatcher webserver, IWebConsole webConsole) {
        super();
        this.webServer = webserver;
    }

    @Override
    public void doGet(IWebRequest request, Container container, IMessageResources res) {
        // Fetched per request so the page shows the counters as they are at render time.
        IHttpStatistics statistics = webServer.getStatistics();

        // Labels are passed as $#key#$ tokens; res is not used in this method to look them up.
        Section section = container.addSection("$#web.page.webstats.title#$", new Paragraph("$#web.page.webstats.detail#$"));
        Grid g = new Grid();
        section.getContainer().add(g);
        // The order of these twelve header cells must stay in step with the cells added in
        // printLocation, or values land under the wrong column.
        Table.TableHeader h = g.addTableHeader();
        h.addCell("$#web.page.webstats.location#$");
        h.addCell("$#web.page.webstats.requests#$");
        h.addCell("$#web.page.webstats.dispatched#$");
        h.addCell("$#web.page.webstats.expired#$");
        h.addCell("$#web.page.webstats.totalTime#$");
        h.addCell("$#web.page.webstats.meanTime#$");
        h.addCell("$#web.page.webstats.maxTime#$");
        h.addCell("$#web.page.webstats.stdDeviationTime#$");
        h.addCell("$#web.page.webstats.status3xx#$");
        h.addCell("$#web.page.webstats.status4xx#$");
        h.addCell("$#web.page.webstats.status5xx#$");
        h.addCell("$#web.page.webstats.totalBytes#$");
        
        IHttpStatistics.ILocationStatistics[] locationStatisticsArray = statistics.getStatistics();
        // String natural order is case-sensitive, so a location starting with B sorts before one
        // starting with a.
        Arrays.sort(locationStatisticsArray, Comparator.comparing(IHttpStatistics.ILocationStatistics::getLocation));
        for (IHttpStatistics.ILocationStatistics locationStatistic : locationStatisticsArray) {
            printLocation(locationStatistic, g);
        }
    }

    @Override
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) {
        // nothing to do
    }

    /**
     * Prints location statistics.
     * @param statistics statistics to be printed
     * @param t table to print into
     */
    private void printLocation(IHttpStatistics.ILocationStatistics statistics, Table t) { 
        Table.TableRow r = t.addTableRow();

        // A null location marks the catch-all entry and is shown with the unknown-location label
        // instead.
        if (statistics.getLocation() != null) {
            r.addCell(statistics.getLocation());
        } else {
            r.addCell("$#web.page.webstats.unknownLocation#$");
        }
        r.addCell(statistics.getRequests());
        r.addCell(statistics.getDispatched());
        r.addCell(statistics.getExpires());
        r.addCell(statistics.getRequestTimeTotal());
        // Mean is a fractional value, so it is formatted; total and max at the neighbouring cells
        // are added raw.
        r.addCell(decimalFormat.format(statistics.getRequestTimeMean()));
        r.addCell(statistics.getRequestTimeMax());
        r.addCell(decimalFormat.format(statistics.getRequestTimeStdDev()));
        r.addCell(statistics.getResponses3xx());
        r.addCell(statistics.getResponses4xx());
        r.addCell(statistics.getResponses5xx());
        r.addCell(statistics.getResponsesBytesTotal());
    }

    /**
     * Get statuses in string: status1 (count), status2 (count), ...
     * @param responseCodes statuses
     * @return string
     */
    private String getStatuses(int[][] responseCodes) {
        // Builds code (count) pairs joined by commas, e.g. {{200,5},{404,1}} gives 200 (5), 404
        // (1); an empty array gives an empty string.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < responseCodes.length; i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(responseCodes[i][0]).append(" (").append(responseCodes[i][1]).append(")");
        }
        return b.toString();
    }

}
