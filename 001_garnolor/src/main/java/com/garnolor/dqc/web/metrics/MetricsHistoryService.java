package com.garnolor.dqc.web.metrics;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.web.metrics.MetricsConfigBean.ChartBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class MetricsHistoryService {

    /**
     * Shared empty array passed to toArray so a right-sized array is allocated.
     */
    private static final MetricChart[]          EMPTY_CHARTS        = new MetricChart[0];

    private final ServerMetricsWebConsoleInstance serverMetricsWebConsole;

    private final IMetricService metricSvc;

    /**
     * Guarded by its own monitor for mutation and for the public lookup methods.
     */
    private List<MetricChart>             charts;
    /**
     * Ids are never reused, even after a chart is removed.
     */
    private int                           nextChartId    = 1;

    public MetricsHistoryService(ServerMetricsWebConsoleInstance serverMetricsWebConsole, IMetricService metricSvc, MetricsConfigBean metricsConfig) {
        this.serverMetricsWebConsole = serverMetricsWebConsole;
        this.metricSvc = metricSvc;
        charts = new ArrayList<MetricChart>();

        // LOAD CHARTS
        for (ChartBean chartBean : metricsConfig.getCharts()) {
            // Each loaded chart starts its own sampling timer immediately.
            MetricChart chart = new MetricChart(metricSvc, nextChartId++, chartBean);
            charts.add(chart);
        }
    }

    public void saveConfiguration() throws PathException, SAXException, IOException, ReflectionException {
        MetricsConfigBean metricsConfig = new MetricsConfigBean();
        // Beans are built under the charts lock so a chart cannot be added or removed
        // mid-snapshot.
        synchronized (charts) {
            final ChartBean[] chartBeans = new ChartBean[charts.size()];
            int i = 0;
            for (MetricChart chart : charts) {
                chartBeans[i++] = chart.createBean();
            }
            metricsConfig.setCharts(chartBeans);
        }

        // Writing the configuration happens outside the lock, so slow storage does not block chart
        // changes.
        serverMetricsWebConsole.saveConfigBean(metricsConfig);
    }

    /**
     * @param chartId
     *            the chart id
     * @param chartName
     *            the name of the chart
     */
    public void setChartName(int chartId, String chartName) {
        MetricChart chart = findChart(chartId);
        if (chart == null)
            throw new IllegalArgumentException("Chart " + chartId + " does not exist.");

        chart.setName(chartName);
    }

    /**
     * @param chartId
     *            the chart id
     * @param refreshRate
     *            the refresh rate of the chart in seconds
     */
    public void setRefreshRate(int chartId, int refreshRate) {
        MetricChart chart = findChart(chartId);
        if (chart == null)
            throw new IllegalArgumentException("Chart " + chartId + " does not exist.");

        chart.setRefreshRate(refreshRate);
    }

    /**
     * @param chartId
     *            the chart id
     * @param historySize
     *            the history size
     */
    public void setHistorySize(int chartId, int historySize) {
        MetricChart chart = findChart(chartId);
        if (chart == null)
            throw new IllegalArgumentException("Chart " + chartId + " does not exist.");

        chart.setHistorySize(historySize);
    }

    /**
     * @return charts
     */
    public MetricChart[] getCharts() {
        // Returns a copy, so callers can iterate without holding the lock.
        synchronized (charts) {
            return charts.toArray(EMPTY_CHARTS);
        }
    }

    /**
     * Finds the chart with specified chartId. If no such chart is found, null is returned.
     * 
     * @param chartId
     *            id of the chart
     * @return the chart
     */
    public MetricChart findChart(int chartId) {
        synchronized (charts) {
            for (MetricChart chart : charts) {
                if (chartId == chart.getChartId())
                    return chart;
            }
            return null;
        }
    }

    private MetricChart findChart(String chartName) {
        for (MetricChart chart : charts) {
            // Names are compared exactly; a chart with a null name never matches.
            if (chartName.equals(chart.getName()))
                return chart;
        }
        return null;
    }

    /**
     * @param chartName
     *            the name of the chart to add
     * @return the chart
     */
    public MetricChart addChart(String chartName) {
        MetricChart chart;
        synchronized (charts) {
            // The duplicate check and the insert share one lock, so two charts with the same name
            // cannot both be added.
            if (findChart(chartName) != null)
                throw new IllegalArgumentException("Chart '" + chartName + "' already exists.");

            // New charts use the default 60 second rate and 10 point history.
            chart = new MetricChart(metricSvc, nextChartId++, chartName);
            charts.add(chart);
        }

        return chart;
    }

    /**
     * @param chartId
     *            the chart id
     */
    public void removeChart(int chartId) {
        synchronized (charts) {
            MetricChart chart = findChart(chartId);
            if (chart == null)
                throw new IllegalArgumentException("Chart " + chartId + " does not exist.");

            charts.remove(chart);
            // Disposal cancels the chart's sampling task; without it the removed chart would keep
            // sampling.
            chart.dispose();
        }
    }

    /**
     * @param chartId
     *            the chart id
     * @param metricId
     *            the id of the metric to add
     * @param metricName
     *            the name of the metric to add
     */
    public void addMetric(int chartId, String metricId, String metricName) {
        synchronized (charts) {
            MetricChart chart = findChart(chartId);
            if (chart == null)
                throw new IllegalArgumentException("Chart '" + chartId + "' does not exist.");

            // Duplicate metric ids within a chart make this call throw IllegalArgumentException.
            chart.addMetric(metricId, metricName);
        }
    }

    public void removeMetric(int chartId, String metricId) {
        synchronized (charts) {
            MetricChart chart = findChart(chartId);
            if (chart == null)
                throw new IllegalArgumentException("Chart '" + chartId + "' does not exist.");

            chart.removeMetric(metricId);
        }
    }

}
