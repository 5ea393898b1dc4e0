/*
 * Keeps a rolling history of sampled metric values for one chart and turns it into labelled series
 * for display. A daemon Timer calls updateMetrics every refreshRate seconds; that method looks up
 * each registered metric through the metric service and appends one value per metric to its
 * MetricHistory. The metrics map is the lock shared by the timer thread and by every reader and
 * mutator, and metricIds keeps the display order alongside it. Sampling starts in the constructor;
 * dispose clears the metrics and cancels the task.
 */
package com.garnolor.dqc.web.metrics;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.server.metrics.IMetric;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.server.metrics.MetricHistoryStore;
import com.garnolor.dqc.web.metrics.MetricsConfigBean.ChartBean;
import com.garnolor.dqc.web.metrics.MetricsConfigBean.MetricBean;
import com.garnolor.dqc.web.page.elements.charts.IMultilineChartDataProvider;
import com.garnolor.dqc.web.page.elements.charts.IMultilineChartDataProvider.ChartLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MetricChart {

    /** Internal chart id. */
    private final int        chartId;

    /** Name of the chart. */
    private String           name;

    /** Refresh rate of metrics in seconds. */
    private int              refreshRate;

    /** Number of elements in the history. */
    private int              historySize;

    /** List of metric ids. */
    private List<String>     metricIds;

    /** Metrics to be displayed in the chart, by metric id. */
    private Map<String, MetricHistory> metrics;

    /** Time of the last update in milliseconds. */
    private long             lastUpdate;

    /** Metric values from the previous update. */
    private Map<String, Object> previousMetricState;

    private final IMetricService metricSvc;

    private final ThreadSafeSimpleDateFormat dateFormat = new ThreadSafeSimpleDateFormat("HH:mm:ss");

    private Timer timer;
    /**
     * The currently scheduled sampling task; scheduleUpdateTask cancels the old one before
     * replacing it, so only one task per chart is active.
     */
    private TimerTask updateTask;

    private MetricChart(IMetricService metricSvc, int chartId, String name, int refreshRate, int historySize) {
        this.metricSvc = metricSvc;
        this.chartId = chartId;
        this.name = name;
        this.refreshRate = refreshRate;
        this.historySize = historySize;
        this.metricIds = new ArrayList<String>();
        this.metrics = new HashMap<String, MetricHistory>();
        this.lastUpdate = System.currentTimeMillis();
        this.previousMetricState = new HashMap<String, Object>();

        // Daemon thread, so a pending chart timer does not keep the JVM from exiting.
        timer = new Timer("Metric History Service", true);
        scheduleUpdateTask();
    }

    public MetricChart(IMetricService metricSvc, int chartId, String name) {
        // Defaults: a sample every 60 seconds and 10 samples of history, i.e. a ten-minute window.
        this(metricSvc, chartId, name, 60, 10);
    }

    public MetricChart(IMetricService metricSvc, int chartId, ChartBean chartBean) {
        this(metricSvc, chartId, chartBean.getName(), chartBean.getRefreshRate(), chartBean.getHistorySize());
        // Metrics are added after the delegated constructor has created the map and already
        // scheduled sampling; a duplicate metricId in the bean throws IllegalArgumentException.
        for (MetricBean metricBean : chartBean.getMetrics()) {
            addMetric(metricBean.getMetricId(), metricBean.getName());
        }
    }

    /**
     * @return the chartId
     */
    public int getChartId() {
        return chartId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the refreshRate
     */
    public int getRefreshRate() {
        return refreshRate;
    }

    /**
     * @param refreshRate the refreshRate to set
     */
    public void setRefreshRate(int refreshRate) {
        // Setting the current rate again does nothing; a new rate cancels the running task and
        // schedules a fresh one, whose first run waits a full new period.
        if (this.refreshRate != refreshRate) {
            AssertUtil.assertTrue(refreshRate > 0, "refreshRate must be greater than 0");
            this.refreshRate = refreshRate;

            scheduleUpdateTask();
        }
    }

    /**
     * @return the historySize
     */
    public int getHistorySize() {
        return historySize;
    }

    /**
     * @param historySize the historySize to set
     */
    public void setHistorySize(int historySize) {
        if (this.historySize != historySize) {
            AssertUtil.assertTrue(historySize > 0, "history size must be grater than 0");
            // Sizes above 300 are clamped, e.g. 500 becomes 300; resizing replaces every history
            // with a zeroed buffer, so collected samples are discarded.
            if (historySize > 300)
                historySize = 300;

            // Resizing and updating historySize under the metrics lock keeps the timer and
            // getChartDataProvider from seeing buffers and a size that disagree.
            synchronized (metrics) {
                for (MetricHistory metricValues : metrics.values()) {
                    metricValues.resize(historySize);
                }

                this.historySize = historySize;
            }
        }
    }

    /**
     * List available metrics.
     * 
     * @return available metrics
     */
    public List<String> listMetrics() {
        // Returns the internal list itself, in insertion order, not a copy.
        return metricIds;
    }

    public MetricHistory getMetric(String metricId) {
        synchronized (metrics) {
            return metrics.get(metricId);
        }
    }

    public boolean containsMetric(String metricId) {
        synchronized (metrics) {
            return metrics.containsKey(metricId);
        }
    }

    public void addMetric(String metricId, String metricName) {
        synchronized (metrics) {
            if (metrics.containsKey(metricId))
                throw new IllegalArgumentException("Metric '" + metricId + "' is already registered in chart '" + name + "'.");

            // New histories take the current historySize and start filled with zeros.
            metrics.put(metricId, new MetricHistory(metricId, metricName, historySize));
            metricIds.add(metricId);
        }
    }

    public void removeMetric(String metricId) {
        synchronized (metrics) {
            if (!metrics.containsKey(metricId))
                throw new IllegalArgumentException("Metric '" + metricId + "' is not registered in chart '" + name + "'.");

            metrics.remove(metricId);
            // metricIds and metrics change together under the lock, so createBean and
            // getChartDataProvider can index one by the other.
            metricIds.remove(metricId);
        }
    }

    public ChartBean createBean() {
        synchronized (metrics) {
            // The array is sized from the map but filled in metricIds order; both hold the same
            // ids, so every slot is filled.
            final MetricBean[] metricBeans = new MetricBean[metrics.size()];
            int i = 0;
            for (String metricId : metricIds) {
                MetricHistory metricHistory = metrics.get(metricId);
                MetricBean metricBean = new MetricBean();
                metricBean.setMetricId(metricHistory.getMetricId());
                metricBean.setName(metricHistory.getName());
                metricBeans[i++] = metricBean;
            }
            ChartBean chartBean = new ChartBean();
            chartBean.setName(name);
            chartBean.setRefreshRate(refreshRate);
            chartBean.setHistorySize(historySize);
            chartBean.setMetrics(metricBeans);
            return chartBean;
        }
    }

    public void dispose() {
        synchronized (metrics) {
            metrics.clear();
            metricIds.clear();
        }
        // A task that still fires after this finds an empty map and adds nothing to any history.
        cancelUpdateTask();
    }

    private void cancelUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }

    private void scheduleUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel();
        }
        updateTask = new TimerTask() {
            @Override
            public void run() {
                updateMetrics();
            }
        };
        // Delay and period are both refreshRate converted to milliseconds, e.g. 60 gives 60000, so
        // the first sample comes one period after scheduling.
        timer.scheduleAtFixedRate(updateTask, refreshRate * 1000, refreshRate * 1000);
    }

    private void updateMetrics() {
        synchronized (metrics) {
            this.lastUpdate = System.currentTimeMillis();

            // The store is seeded with the values saved at the previous update, and its current
            // values are kept at the end for the next one.
            MetricHistoryStore mhs = new MetricHistoryStore(previousMetricState);

            for (MetricHistory metricHistory : metrics.values()) {
                String metricId = metricHistory.getMetricId();
                // A dotted metric id is split into path segments for lookup, e.g. a.b.c becomes a,
                // b and c.
                IMetric metric = metricSvc.findMetric(metricId.split("\\."));
                if (metric != null) {
                    metricHistory.addValue(metric.getValue(mhs));
                } else {
                    // A metric that cannot be found still gets a NaN entry, so every history
                    // advances by one slot per update and the series stay aligned in time.
                    metricHistory.addValue(Double.NaN);
                }
            }

            previousMetricState = mhs.getCurrentValues();
        }
    }

    /**
     * @return the chartDataProvider
     */
    public IMultilineChartDataProvider getChartDataProvider() {
        final String[] labels;
        final ChartLine[] lines;

        synchronized (metrics) {
            long time = lastUpdate;
            final int timeFrame = refreshRate * 1000;
            labels = new String[historySize];
            // Labels run backwards from the last update, one refresh period apart, and the newest
            // lands in the last slot: with refreshRate 60, historySize 3 and lastUpdate 12:00:00
            // they read 11:58:00, 11:59:00, 12:00:00.
            for (int i = labels.length - 1; i >= 0; i--) {
                labels[i] = dateFormat.format(new Date(time));
                time -= timeFrame;
            }

            lines = new ChartLine[metricIds.size()];
            for (int i = 0; i < lines.length; i++) {
                MetricHistory metricHistory = metrics.get(metricIds.get(i));
                // getValues returns a reordered copy, so the provider holds a snapshot that later
                // updates do not change.
                lines[i] = new ChartLine(metricHistory.getMetricId(), metricHistory.getValues());
            }
        }

        IMultilineChartDataProvider dataProvider = new IMultilineChartDataProvider() {
            @Override
            public String[] getLabels() {
                return labels;
            }

            @Override
            public ChartLine[] getSeries() {
                return lines;
            }
        };

        return dataProvider;
    }

}
