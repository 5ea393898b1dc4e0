/*
 * Serves a web console page for metric history charts, with one list view of all charts and one
 * detail view per chart. The list level (doGet/doPost) renders every chart from the history
 * service and handles adding charts and saving the configuration. The item level
 * (doGetItem/doPostItem) resolves a chart from its numeric path id, then either answers a data
 * request (chart data, CSV) or renders the graph, the metric table, an add-metric tree dialog and
 * a parameter form. Posted actions change the chart through the history service, then redirect on
 * success or redisplay the page with error messages on failure. The add-metric dialog is backed by
 * inner tree classes that show only metrics not yet on the chart.
 */
package com.garnolor.dqc.web.metrics;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricGroup;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Button;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormCombo;
import com.garnolor.dqc.web.page.elements.FormHiddenField;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.IJsTreeDataProvider;
import com.garnolor.dqc.web.page.elements.JsTreeHelper;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.SimpleTable;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.charts.Chart;
import com.garnolor.dqc.web.page.elements.charts.ChartType;
import com.garnolor.dqc.web.page.elements.charts.IMultilineChartDataProvider;
import com.garnolor.dqc.web.page.elements.charts.MultilineChartRenderer;

import java.io.IOException;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Metrics page step.
 */
public class ServerMetricsStep extends HierarchicalCollectionPageStepBase {

    /**
     * Action names are matched against the "action" query parameter on GET or the posted action
     * id; the same strings are embedded in generated links, URLs and submit buttons, so changing
     * one changes both ends.
     */
    private static final String ACTION_ADD_CHART = "addChart";
    private static final String ACTION_REMOVE_CHART = "removeChart";
    private static final String ACTION_ADD_METRIC = "addMetric";
    private static final String ACTION_REMOVE_METRIC = "removeMetric";
    private static final String ACTION_SAVE_CHARTS = "saveCharts";
    private static final String ACTION_SET_PARAMS = "setParams";
    private static final String ACTION_CHART_DATA = "chartData";
    private static final String ACTION_SEMICOLON_CSV = "semicolonCsv";
    private static final String ACTION_COMMA_CSV = "commaCsv";

    /**
     * Name of the hidden form field that the add-chart prompt fills and doPost reads; the
     * parameter form's name text field uses the same "chartName" string.
     */
    private static final String CHART_NAME_FIELD = "chartName";

    /** Metric structure tree id in the dialog. */
    private static final String TREE_METRIC_STRUCTURE_ID = "tMetricStructure";

    /**
     * Source of the live metric tree and of metrics looked up by their hierarchical id when one is
     * added to a chart.
     */
    private final IMetricService metricSvc;
    /**
     * Holds the chart definitions and their recorded values; every chart change on this page goes
     * through it.
     */
    private final MetricsHistoryService historySvc;
    /**
     * Used to show each metric's last value in the metrics table.
     */
    private final NumberFormat numberFormat;

    /**
     * Creates the metrics page step.
     *
     * @param metricSvc server metric service
     * @param historySvc metrics history service
     */
    public ServerMetricsStep(IMetricService metricSvc, MetricsHistoryService historySvc) {
        this.metricSvc = metricSvc;
        this.historySvc = historySvc;

        // Takes the default locale's number format and caps it at three fraction digits, so a
        // value such as 1.23456 is shown with the digits 1.235, with the decimal mark following
        // the locale.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(3);
    }

    @Override
    public String getLabel(Object element, IMessageResources res) {
        // Chart elements are labelled by their chart name; anything else, including the
        // empty-string page object, gets the page title key.
        if (element instanceof MetricChart) {
            return ((MetricChart) element).getName();
        }

        return "$#web.page.metrics.title#$";
    }

    @Override
    public Object getObject(Object parentObject) {
        // The list level has no backing object of its own, so an empty string is returned and only
        // its type matters to getLabel.
        return "";
    }

    @Override
    public Object getCollectionObject(Object parentObject, String id) {
        MetricChart chart = null;
        try {
            // The path id must be a chart number; a non-numeric id makes parseInt throw, and that
            // or any failure in the lookup is swallowed, leaving the result null.
            chart = historySvc.findChart(Integer.parseInt(id));
        } catch (Throwable e) { /* ignore */ }
        return chart;
    }

    @Override
    public void doGetItem(Object element, IWebRequest request, Container container, IMessageResources res) throws IOException {
        MetricChart chart = (MetricChart) element;

        String action = request.getParameter("action");
        // Data and export actions write the response themselves and return, so none of the page
        // below is built for them.
        if (ACTION_REMOVE_METRIC.equals(action)) {
            // remove metric
            String metricId = StringUtil.trimToNull(request.getParameter("metric"));
            if (metricId != null) {
                processRemoveMetric(container, chart.getChartId(), metricId);
                // The redirect follows whether or not removal succeeded, since the boolean result
                // is not checked here.
                request.sendRedirect(".");
                return;
            }
        } else if (ACTION_CHART_DATA.equals(action)) {
            renderChartData(request, chart);
            return;
        } else if (ACTION_COMMA_CSV.equals(action)) {
            renderCsv(request, chart, ",");
            return;
        } else if (ACTION_SEMICOLON_CSV.equals(action)) {
            renderCsv(request, chart, ";");
            return;
        }

        // chart section
        Section s = container.addSection(chart.getName(), null);
        // A chart without metrics gets a notice instead of a graph and table, but the add-metric
        // button, export links and parameter form are still shown.
        if (chart.listMetrics().size() == 0) {
            s.getContainer().addParagraph("$#web.page.metrics.noMetricDef#$");
        } else {
            // The chart data URL is the current item path plus the data action, so the graph polls
            // this same step and lands in renderChartData.
            String chartDataUrl = request.getPath() + "?action=" + ACTION_CHART_DATA;
            displayChartGraph(s.getContainer(), chartDataUrl, chart.getChartId(), chart.getRefreshRate());

            // metrics list
            displayMetricsTable(s.getContainer(), chart);
        }

        // buttons
        displayAddMetricButton(s.getContainer(), chart, res);

        // csv
        displayExportLinks(s.getContainer());

        // chart parameters
        displayChartParams(container, chart);
    }

    @Override
    public void doPostItem(Object element, IWebRequest request, String actionId, Container container,
            IMessageResources res) throws IOException {
        MetricChart chart = (MetricChart) element;

        // tree structure in the dialog
        final JsTreeHelper<MetricTreeRecord> treeHelper = new JsTreeHelper<MetricTreeRecord>(
                TREE_METRIC_STRUCTURE_ID, createDataProvider(chart));
        // Tree data requests are handled first and end the request; only ordinary form posts reach
        // the action dispatch below.
        if (treeHelper.processTreeDataRequest(request, res)) {
            return;
        }

        if (ACTION_ADD_METRIC.equals(actionId)) {
            // The selected node's hierarchical id from the dialog is passed on unchanged as the
            // metric's full id.
            String[] metricId = treeHelper.readNodeId(request);
            if (processAddMetric(container, chart.getChartId(), metricId, res)) {
                request.sendRedirect(request.getPath());
                return;
            }
        } else if (ACTION_REMOVE_CHART.equals(actionId)) {
            // remove chart
            if (processRemoveChart(container, chart.getChartId())) {
                // After removal the chart path no longer resolves, so the redirect goes up to the
                // list level.
                request.sendRedirect("..");
                return;
            }
        } else if (ACTION_SET_PARAMS.equals(actionId)) {
            // set chart parameters
            String chartName = StringUtil.trimToNull(request.getParameter("chartName"));
            String refreshRate = StringUtil.trimToNull(request.getParameter("refreshRate"));
            String refreshUnit = StringUtil.trimToNull(request.getParameter("refreshUnit"));
            String historySize = StringUtil.trimToNull(request.getParameter("historySize"));
            String historyUnit = StringUtil.trimToNull(request.getParameter("historyUnit"));
            // The raw trimmed form strings are passed on; number parsing and unit conversion
            // happen in processSetParams.
            if (processSetParams(container, chart.getChartId(), chartName, refreshRate, refreshUnit, historySize, historyUnit)) {
                request.sendRedirect(request.getPath());
                return;
            }
        }

        // Reached when an action failed or was not recognised: the item page is re-rendered in the
        // same response, so any error messages added above are shown with it.
        doGetItem(element, request, container, res);
    }

    @Override
    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
        // all charts
        Section s = container.addSection("$#web.page.metrics.historyTitle#$", null);
        // The request path is used as the base for each chart's relative data and details URLs.
        displayAllCharts(s.getContainer(), request.getPath());

        // save configuration
        Container c = s.getContainer().addParagraph().getContainer();
        // Saving is a separate, explicit step; chart edits made on this page are only persisted
        // when this button is posted.
        c.add(new FormSubmitButton(ACTION_SAVE_CHARTS, "$#web.page.metrics.saveCharts#$"));
    }

    @Override
    public void doPost(Object element, IWebRequest request, String actionId, Container container, IMessageResources res)
            throws IOException {
        if (ACTION_ADD_CHART.equals(actionId)) {
            // An empty or cancelled prompt leaves the hidden field blank, which trims to null and
            // simply redisplays the list.
            String chartName = StringUtil.trimToNull(request.getParameter(CHART_NAME_FIELD));

            if (chartName != null) {
                // processAddChart returns -1 on failure, so the redirect then targets "-1/" and
                // the error message added to this container is not shown.
                int chartId = processAddChart(container, chartName);
                request.sendRedirect(chartId + "/");
                return;
            }
        } else if (ACTION_SAVE_CHARTS.equals(actionId)) {
            saveConfiguration(container);
        }

        // Every other outcome, including save, falls through to re-render the list with any error
        // message.
        doGet(element, request, container, res);
    }

    /**
     * Creates a chart with the given name and returns its new id, or -1 after adding an error
     * message when the service throws.
     */
    private int processAddChart(Container container, String chartName) {
        try {
            MetricChart chart = historySvc.addChart(chartName);
            return chart.getChartId();
        } catch (Throwable t) {
            container.addErrorMessage("$#web.page.metrics.cannotAddChart#$", t.getMessage());
            return -1;
        }
    }

    private boolean processRemoveChart(Container container, int chartId) {
        try {
            historySvc.removeChart(chartId);
            return true;
        } catch (Throwable t) {
            container.addErrorMessage("$#web.page.metrics.cannotRemoveChart#$", t.getMessage());
            return false;
        }
    }

    private boolean processAddMetric(Container container, int chartId, String[] metricId,
            IMessageResources res) {
        // The metric is looked up first so that an id missing from the live tree yields a readable
        // "not found" message with the id array printed, instead of a service exception.
        IMetric metric = metricSvc.findMetric(metricId);
        if (metric == null) {
            container.addErrorMessage(res.getMessage("web.page.metrics.addMetric.metricNotFoundDetail",
                            new Object[]{Arrays.toString(metricId)}), null);
            return false;
        }
        try {
            // The chart stores the metric's full id and name as resolved by the metric service,
            // not the raw request strings.
            historySvc.addMetric(chartId, metric.getFullId(), metric.getName());
            return true;
        } catch (Exception e) {
            container.addErrorMessage("$#web.page.metrics.addMetric.addMetricException#$", e.getMessage());
            return false;
        }
    }

    private boolean processRemoveMetric(Container container, int chartId, String metricId) {
        try {
            historySvc.removeMetric(chartId, metricId);
            return true;
        } catch (Throwable t) {
            container.addErrorMessage("$#web.page.metrics.cannotRemoveMetric#$", t.getMessage());
            return false;
        }
    }

    /**
     * Converts the form's amount-plus-unit pairs into a refresh rate in seconds and a history
     * length counted in samples; any parse failure or exception is turned into an error message
     * and false.
     */
    private boolean processSetParams(Container container, int chartId, String chartName, String refreshRate,
            String refreshUnit, String historySize, String historyUnit) {
        try {
            int rate = Integer.parseInt(refreshRate);
            // Unit codes match the combo items: "0" seconds, "1" minutes (times 60), "2" hours
            // (times 3600); any other code leaves the number as seconds.
            if ("1".equals(refreshUnit)) {
                rate *= 60;
            } else if ("2".equals(refreshUnit)) {
                rate *= 3600;
            }

            int size = Integer.parseInt(historySize);
            if ("1".equals(historyUnit)) {
                size *= 60;
            } else if ("2".equals(historyUnit)) {
                size *= 3600;
            }
            // History is stored as a number of refresh intervals: with rate "30" seconds and
            // history "2" hours, size is 7200 / 30 = 240 samples. A zero rate throws here and the
            // change is rejected.
            size = size / rate;

            // All three setters run only after parsing and division succeed, so bad input changes
            // nothing; a failure in a later setter can still leave earlier ones applied.
            historySvc.setChartName(chartId, chartName);
            historySvc.setRefreshRate(chartId, rate);
            // A history shorter than one refresh interval divides to 0 and is raised to 1 sample.
            historySvc.setHistorySize(chartId, size > 0 ? size : 1);

            return true;
        } catch (Throwable t) {
            container.addErrorMessage("$#web.page.metrics.cannotSetParams#$", t.getMessage());
            return false;
        }
    }

    /**
     * Writes the current chart set through the history service; a failure only adds an error
     * message to the page.
     */
    private void saveConfiguration(Container container) {
        try {
            historySvc.saveConfiguration();
        } catch (Exception e) {
            container.addErrorMessage("$#web.page.metrics.saveConfigFailed#$", e.getMessage());
        }
    }

    /**
     * Displays data of all overall charts.
     *
     * @param container result container
     * @param requestPath request path
     */
    private void displayAllCharts(Container container, String requestPath) {
        // An empty chart array shows a notice, but the add-chart button is still rendered below
        // it.
        MetricChart[] charts = historySvc.getCharts();
        if (charts.length == 0) {
            container.addParagraph("$#web.page.metrics.noChartDef#$");
        } else {
            for (MetricChart chart : charts) {
                displayChart(container, chart, requestPath, chart.getRefreshRate());
            }
        }

        // add chart button
        createAddChartButton(container);
    }

    private void displayChart(Container container, MetricChart chart, String requestPath, int refreshRate) {
        // chart section
        Section s = container.addSection(chart.getName(), null);

        if (chart.listMetrics().size() == 0) {
            s.getContainer().addParagraph("$#web.page.metrics.noMetricDef#$");
        } else {
            // The URL is relative to the list path plus the chart id, so it resolves to that
            // chart's item step only when requestPath ends with "/", e.g. "/metrics/" and id 3
            // give "/metrics/3/?action=chartData".
            String chartDataUrl = requestPath + chart.getChartId() + "/?action=" + ACTION_CHART_DATA;
            displayChartGraph(s.getContainer(), chartDataUrl, chart.getChartId(), refreshRate);
        }

        // link
        Paragraph p2 = s.getContainer().addParagraph();
        // Relative link to the chart's item page, where metrics and parameters can be edited.
        p2.getContainer().addLink(chart.getChartId() + "/", "$#web.page.metrics.showDetails#$");
    }

    private void createAddChartButton(Container container) {
        // The hidden field starts empty; the button's script writes the prompted name into it just
        // before the form is submitted.
        container.add(new FormHiddenField(CHART_NAME_FIELD, ""));
        FormSubmitButton b = new FormSubmitButton(ACTION_ADD_CHART, "$#web.page.metrics.addChart#$");
        // Cancelling the prompt returns false from the click handler, which stops the submit; an
        // empty answer still submits and is ignored by doPost.
        b.setAttribute("onClick", "var chartName=prompt(\"$#web.page.metrics.newChartName#$\"); if (chartName != null) { $(\"#" + CHART_NAME_FIELD + "\").val(chartName); } else { return false; }");
        container.add(b);
    }

    private void displayMetricsTable(Container container, MetricChart chart) {
        // table
        Table table = container.addTable();
        Table.TableHeader th = table.addTableHeader();
        th.addCell();
        th.addCell("$#web.page.metrics.metricId#$");
        th.addCell("$#web.page.metrics.metricName#$");
        th.addCell("$#web.page.metrics.metricValue#$");
        th.addCell("$#web.page.metrics.actionsLabel#$");

        // data
        int i = 0;
        // Rows follow the chart's metric list order, and the counter i starts at 0 for the first
        // row.
        for (String metricId : chart.listMetrics()) {
            // row
            Table.TableRow tr = table.addTableRow();

            // chart legend color
            MetricHistory metric = chart.getMetric(metricId);
            // The first cell is a colour swatch taken from the renderer's colour sequence by row
            // position, serving as the graph legend since renderChartData turns the built-in
            // legend off.
            tr.addCell().setLocalCssStyle("background-color: #"+MultilineChartRenderer.getColor(i++));

            // id
            tr.addCell(metric.getMetricId());
            // name
            tr.addCell(metric.getName());
            // last value
            tr.addCell(numberFormat.format(metric.getLastValue()));

            // actions
            Container c = tr.addCell().getContainer();
            // The remove link is a relative GET back to this item page, handled by the
            // removeMetric branch of doGetItem.
            c.addLink("?action=removeMetric&chart=" + chart.getChartId() + "&metric=" + metricId, "$#web.page.metrics.removeMetric#$");
        }
    }

    private void displayAddMetricButton(Container container, MetricChart chart, IMessageResources res) {
        Paragraph p = container.addParagraph();

        String openerId = createAddMetricButton(p.getContainer());
        // The dialog is tied to the button through the returned element id, so both must be
        // created together in the same container.
        createAddMetricDialog(p.getContainer(), openerId, chart, res);
    }

    private String createAddMetricButton(Container container) {
        // add metric uses button instead of submit button in order to open dialog before form submit
        String openerId = "addMetricDialogButton";

        Button b = new Button("button", "$#web.page.metrics.addMetric#$");
        b.setId(openerId);
        container.add(b);

        return openerId;
    }

    private void createAddMetricDialog(Container container,	String openerId, MetricChart chart, IMessageResources res) {
        final JsTreeHelper<MetricTreeRecord> treeHelper = new JsTreeHelper<MetricTreeRecord>(
                TREE_METRIC_STRUCTURE_ID, createDataProvider(chart));
        treeHelper.setDialogLabel("$#web.page.metrics.addMetric.title#$");
        treeHelper.setTreeLabel("$#web.page.metrics.addMetric.metricList#$");

        // Create root metric group node
        MetricTreeRecord rootNode = new MetricTreeRecord(chart, metricSvc.getRootMetricGroup());

        // The dialog submits the form with the add-metric action, which doPostItem reads back
        // through readNodeId.
        treeHelper.createDialog(container, "webConsoleForm", ACTION_ADD_METRIC, openerId, rootNode, res);
    }

    /**
     * Builds a fresh provider per request with one root record, so the tree always reflects the
     * chart's current metric list.
     */
    private IJsTreeDataProvider<MetricTreeRecord> createDataProvider(MetricChart chart){
        List<MetricTreeRecord> roots = new ArrayList<MetricTreeRecord>();
        roots.add(new MetricTreeRecord(chart, metricSvc.getRootMetricGroup()));
        return new MetricDataProvider(chart, roots);
    }

    private void displayExportLinks(Container container) {
        Paragraph p = container.addParagraph();
        // Both links are relative queries on the current item page and are handled by renderCsv
        // with the matching separator.
        p.getContainer().addLink("?action=" + ACTION_COMMA_CSV, "$#web.page.metrics.getCommaCsv#$");
        p.getContainer().addText(" | ");
        p.getContainer().addLink("?action=" + ACTION_SEMICOLON_CSV, "$#web.page.metrics.getSemicolonCsv#$");
    }

    private void displayChartParams(Container container, MetricChart chart) {
        // Picks the largest unit that divides the stored seconds exactly, the reverse of
        // processSetParams: 1800 becomes 30 minutes, 7200 becomes 2 hours, 45 stays 45 seconds. A
        // rate of 0 divides by 3600 evenly and shows as 0 hours.
        long refreshRate = chart.getRefreshRate();
        int  refreshUnit = 0; // second
        if (refreshRate % 3600L == 0) {
            refreshRate /= 3600L;
            refreshUnit = 2; // hours
        } else if (refreshRate % 60L == 0) {
            refreshRate /= 60L;
            refreshUnit = 1; // minutes
        } else {
            // seconds
            refreshUnit = 0;
        }

        // Stored history is a sample count, so it is multiplied by the refresh rate to get seconds
        // before choosing a unit, e.g. 240 samples at 30 s give 7200 s, shown as 2 hours.
        long historySize = chart.getHistorySize() * chart.getRefreshRate();
        int  historyUnit = 2; //hours
        if (historySize % 3600L == 0) {
            historySize /= 3600L;
            historyUnit = 2; // hours
        } else if (historySize % 60L == 0) {
            historySize /= 60L;
            historyUnit = 1; // minutes
        } else {
            // seconds
            historyUnit = 0;
        }

        Section section = container.addSection("$#web.page.metrics.chartParams#$", null);
        SimpleTable table = section.getContainer().add(new SimpleTable());
        table.setOverflowScroll(false);
        table.setLocalCssStyle("width: auto");

        // chart name
        Container c = table.addTableRow("$#web.page.metrics.chartName#$");
        // String.valueOf turns a null chart name into the text "null" rather than throwing.
        FormTextField tf = c.add(new FormTextField("chartName", String.valueOf(chart.getName())));
        tf.setLocalCssStyle("width: 300px");

        c = table.addTableRow("$#web.page.metrics.historySize#$");
        tf = c.add(new FormTextField("historySize", String.valueOf(historySize)));
        tf.setLocalCssStyle("width: 49%");

        FormCombo cb = c.add(new FormCombo("historyUnit"));
        cb.addComboItem("0", "$#web.page.metrics.second#$");
        cb.addComboItem("1", "$#web.page.metrics.minute#$");
        cb.addComboItem("2", "$#web.page.metrics.hour#$");
        // The selected index follows the combo item order 0, 1, 2, which matches the unit codes
        // parsed in processSetParams.
        cb.setSelected(historyUnit);
        cb.setLocalCssStyle("width: 48%");

        c = table.addTableRow("$#web.page.metrics.refreshRate#$");
        tf = c.add(new FormTextField("refreshRate", String.valueOf(refreshRate)));
        tf.setLocalCssStyle("width: 49%");

        cb = c.add(new FormCombo("refreshUnit"));
        cb.addComboItem("0", "$#web.page.metrics.second#$");
        cb.addComboItem("1", "$#web.page.metrics.minute#$");
        cb.addComboItem("2", "$#web.page.metrics.hour#$");
        cb.setSelected(refreshUnit);
        cb.setLocalCssStyle("width: 48%");

        c = section.getContainer().addParagraph().getContainer();
        c.add(new FormSubmitButton(ACTION_SET_PARAMS, "$#web.page.metrics.saveParams#$"));
        // Both buttons post to this item page and are dispatched by action id in doPostItem.
        c.add(new FormSubmitButton(ACTION_REMOVE_CHART, "$#web.page.metrics.removeChart#$"));
    }

    /**
     * Adds a multi-line chart component.
     *
     * @param container target container
     * @param dataPath path of back-end processor which provides chart data
     * @param chartId chart id
     * @param refreshRate refresh rate
     */
    private void displayChartGraph(Container container, String dataPath, int chartId, int refreshRate) {
        // chart
        Chart chart = new Chart(dataPath, ChartType.LINE_MULTI, "metricChart" + chartId, refreshRate * 1000);
        // Fixed pixel size of the rendered chart.
        chart.setWidth(800);
        chart.setHeight(300);

        container.add(chart);
    }

    private void renderChartData(IWebRequest request, MetricChart chart) throws IOException {
        // The chart's own data provider supplies labels and series; the renderer writes them
        // straight to the response in the format the chart component polls for.
        MultilineChartRenderer chartRenderer = new MultilineChartRenderer(chart.getChartDataProvider());
        // Caps axis labels at 50 so long histories stay readable; animation is off because the
        // chart reloads on every refresh.
        chartRenderer.setMaxLabels(50);
        chartRenderer.setAnimation(false);
        chartRenderer.setFormatNumber(true);
        chartRenderer.setRotateNames(true);
        chartRenderer.setShowLegend(false);
        chartRenderer.renderChartData(request);
    }

    private void renderCsv(IWebRequest request, MetricChart chart, String separator) throws IOException {
        // HTTP HEADER
        request.setResponseHeader("Content-Type", "text/csv; charset=\"UTF-8\"");
        // The download file name is the chart name followed by ".csv", as is.
        request.setResponseHeader("Content-Disposition", "attachment; filename=" + chart.getName() + ".csv");

        // Autoflush is on and the stream is closed in the finally block, which also closes the
        // response output stream.
        PrintStream out = new PrintStream(request.getOutputStream(), true, "UTF-8");
        try {
            out.print("time");
            IMultilineChartDataProvider dataProvider = chart.getChartDataProvider();
            // The header row is "time" followed by one column per series name, each preceded by
            // the separator.
            IMultilineChartDataProvider.ChartLine[] series = dataProvider.getSeries();

            // headers
            for (IMultilineChartDataProvider.ChartLine line : series) {
                out.print(separator);
                out.print(line.getSeriesName());
            }
            out.println();

            // data
            String[] labels = dataProvider.getLabels();
            // Each label becomes one row, and value i of every series is read for it, so every
            // series must hold at least as many values as there are labels.
            for (int i = 0; i < labels.length; i++) {
                out.print(labels[i]);
                for (IMultilineChartDataProvider.ChartLine line : series) {
                    out.print(separator);
                    double value = line.getValues()[i];
                    // The comma export uses the root locale, so its decimal mark is always a dot.
                    // Other exports use the default locale.
                    out.format(",".equals(separator) ? Locale.ROOT : Locale.getDefault(Locale.Category.FORMAT), "%.3f", value);
                }
                out.println();
            }

            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Metric tree node record.
     */
    private class MetricTreeRecord {

        /**
         * Metric chart. Used to decide selectability.
        */
        private final MetricChart chart;

        /**
         * Metric group - if this record is group.
         */
        private final IMetricGroup metricGroup;

        /**
         * Metric - if this record is metric.
         */
        private final IMetric metric;

        /**
         * Creates node for metric group.
         *
         * @param metricGroup the metric group
         */
        public MetricTreeRecord(MetricChart chart, IMetricGroup metricGroup) {
            // Exactly one of group and metric is set by each constructor, and getName, getId and
            // isMetric test them in that order.
            this.chart = chart;
            this.metricGroup = metricGroup;
            this.metric = null;
        }

        /**
         * Creates node for metric.
         *
         * @param metric the metric for record
         */
        public MetricTreeRecord(MetricChart chart, IMetric metric) {
            this.chart = chart;
            this.metric = metric;
            this.metricGroup = null;
        }

        /**
         * Gets the children.
         *
         * @return the children
         */
        public List<MetricTreeRecord> getChildren() {
            // A metric record has no group, so it always returns an empty list and is a leaf.
            List<MetricTreeRecord> children = new ArrayList<MetricTreeRecord>();
            if (metricGroup != null) {
                for (IMetricGroup g : metricGroup.getSubGroups()) {
                    // Subgroups are offered only when some metric below them at any depth is not
                    // yet on the chart, so fully charted branches disappear from the dialog.
                    if (countUnlistedMetrics(g) > 0) {
                        MetricTreeRecord child = new MetricTreeRecord(chart, g);
                        children.add(child);
                    }
                }

                for (IMetric m : metricGroup.getMetrics()) {
                    // Metrics already on the chart are left out, so the same metric cannot be
                    // offered twice.
                    if (!chart.containsMetric(m.getFullId())) {
                        MetricTreeRecord child = new MetricTreeRecord(chart, m);
                        children.add(child);
                    }
                }
            }
            return children;
        }

        /**
         * Recursively counts metrics in the group and all its subgroups whose full id is not yet
         * on the chart; a group with only charted metrics counts 0.
         */
        private int countUnlistedMetrics(IMetricGroup group) {
            int count = 0;

            for (IMetricGroup g : group.getSubGroups()) {
                count += countUnlistedMetrics(g);
            }
            for (IMetric m : group.getMetrics()) {
                if (!chart.containsMetric(m.getFullId())) {
                    count++;
                }
            }

            return count;
        }

        /**
         * Gets the name of element.
         *
         * @return the name
         */
        public String getName() {
            if (metricGroup != null) {
                return metricGroup.getName();
            } else if (metric != null) {
                return metric.getName();
            }
            return null;
        }

        /**
         * Gets the id of tree node.
         *
         * @return the id
         */
        public String getId() {
            if (metricGroup != null) {
                return metricGroup.getId();
            } else if (metric != null) {
                return metric.getId();
            }
            return null;
        }

        /**
         * Is the record selectable.
         *
         * @return boolean selectable
         */
        public boolean isMetric() {
            // Only metric records whose metric is not on the chart are selectable; group records
            // always return false.
            return metric != null && !chart.containsMetric(metric.getFullId());
        }
    }

    /**
     * Metric tree data provider.
     */
    private class MetricDataProvider implements IJsTreeDataProvider<MetricTreeRecord> {
        private final MetricChart chart;
        private final Collection<MetricTreeRecord> roots;

        /**
         * Creates metric tree data provider.
         * @param chart the metric chart
         * @param roots for building tree
         */
        public MetricDataProvider(MetricChart chart, Collection<MetricTreeRecord> roots) {
            this.chart = chart;
            this.roots = roots;
        }

        /**
         * Gets an child.
         *
         * @param parent parent node
         * @param id of child
         * @return the child node or null if child with given id does not exist
         */
        public MetricTreeRecord getChild(MetricTreeRecord parent, String id) {
            // Children are matched on display name, not node id, and rebuilt from the live tree on
            // each call.
            if (parent == null || id == null) {
                return null;
            }

            for (MetricTreeRecord child : parent.getChildren()) {
                if (id.equals(child.getName())) {
                    return child;
                }
            }

            return null;
        }

        /**
         * Gets an collection of children.
         *
         * @param element the node
         * @return the children
         */
        public Collection<MetricTreeRecord> getChildren(MetricTreeRecord element) {
            // A null element asks for the top level, answered with a copy of the roots; otherwise
            // a copy of the record's filtered children.
            List<MetricTreeRecord> children = new ArrayList<MetricTreeRecord>();
            if (element == null) {
                children = new ArrayList<MetricTreeRecord>(roots);
            } else {
                children = new ArrayList<MetricTreeRecord>(element.getChildren());
            }

            // Sort by name
            Collections.sort(children, new Comparator<MetricTreeRecord>() {
                @Override
                public int compare(MetricTreeRecord o1, MetricTreeRecord o2) {
                    // Case-insensitive comparison puts e.g. "alpha" before "Beta" regardless of
                    // case.
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                }
            });

            return children;
        }

        /**
         * Gets identification of element.
         *
         * @param element node of element
         * @return the id of element
         */
        public String getId(MetricTreeRecord element) {
            String id = StringUtil.trimToNull(element.getId());
            // Records whose id is empty or blank get the fixed id "tr_root_el", so the tree still
            // has a unique node id for them.
            return id != null ? id : "tr_root_el";
        }

        /**
         * Gets label of element.
         *
         * @param element node of element
         * @return the text of element
         */
        public String getLabel(MetricTreeRecord element) {
            String name = StringUtil.trimToNull(element.getName());
            // A blank name is shown as "<root>" in the dialog.
            return name != null ? name : "<root>";
        }

        /**
         * Determines is element selectable. Element is supposed to be selectable if returning true from this method.
         *
         * @param element node of element
         * @return selectable
         */
        public boolean isSelectable(MetricTreeRecord element) {
            return element.isMetric();
        }

        /**
         * Finds node of child which is specified by hierarchical key. Key represents id of child.
         * Empty key returns null, one element key means the root node.
         * @param key hierarchical key of node
         * @return node of child, null if it doesn't exist
         */
        public MetricTreeRecord findNode(String[] key) {
            // A null or empty key has no node; a one-element key holds only the tree root and
            // yields the root group record.
            if (key == null || key.length == 0) {
                return null;
            }

            IMetricGroup group = metricSvc.getRootMetricGroup();

            // first key element is the tree root, it is dropped
            key = adaptTreeIdToMetricId(key);

            // find node
            for (String id : key) {
                IMetric metric = group.getMetric(id);
                // A metric match ends the walk at once, even if more key elements remain.
                if (metric != null) {
                    return new MetricTreeRecord(chart, metric);
                }

                group = group.getSubGroup(id);
                if (group == null) {
                    // An unknown id stops the walk and leaves group null, so the method returns
                    // null.
                    break;
                }
            }

            return group != null ? new MetricTreeRecord(chart, group) : null;
        }

        private String[] adaptTreeIdToMetricId(String[] key) {
            // Drops the first element; any key of length one or less becomes an empty array.
            if (key != null && key.length > 1) {
                return ArrayUtil.subArray(key, 1);
            }
            return new String[]{};
        }
    }
}
