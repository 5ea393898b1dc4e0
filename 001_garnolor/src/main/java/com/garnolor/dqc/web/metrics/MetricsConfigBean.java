package com.garnolor.dqc.web.metrics;

/**
 * Configuration of the metrics charts, stored in the file named by {@link ServerMetricsWebConsole}
 * under a metricsConfig root element.
 *
 * @a5.serialized
 */
public class MetricsConfigBean {

    /** Configured charts. */
    private ChartBean[] charts = new ChartBean[0];

    /**
     * @return the charts
     */
    public ChartBean[] getCharts() {
        // Never null by default: an empty array means no charts.
        return charts;
    }

    /**
     * @param charts the charts to set
     */
    public void setCharts(ChartBean[] charts) {
        // The array is stored without a copy; passing null replaces the empty default.
        this.charts = charts;
    }

    /**
     * Configuration of one chart; defaults are the same as for a chart created in the console.
     *
     * @a5.serialized
     */
    public static class ChartBean {

        /** Name of the chart. */
        private String name;

        /** Refresh rate of metrics in seconds. */
        private int refreshRate = 60;

        /** Number of elements in the history. */
        private int historySize = 10;

        /** Metrics displayed in the chart. */
        private MetricBean[] metrics = new MetricBean[0];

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
            // In seconds, default 60; the setter checks no range, so 0 or a negative value is
            // stored as given.
            return refreshRate;
        }

        /**
         * @param refreshRate the refreshRate to set
         */
        public void setRefreshRate(int refreshRate) {
            this.refreshRate = refreshRate;
        }

        /**
         * @return the historySize
         */
        public int getHistorySize() {
            // Default 10 elements; like the refresh rate, it is stored without a range check.
            return historySize;
        }

        /**
         * @param historySize the historySize to set
         */
        public void setHistorySize(int historySize) {
            this.historySize = historySize;
        }

        /**
         * @return the metrics
         */
        public MetricBean[] getMetrics() {
            // Empty by default, so a new chart has no metrics rather than null.
            return metrics;
        }

        /**
         * @param metrics the metrics to set
         */
        public void setMetrics(MetricBean[] metrics) {
            this.metrics = metrics;
        }
    }

    /**
     * One metric displayed in a chart.
     *
     * @a5.serialized
     */
    public static class MetricBean {

        /** Id of the metric. */
        private String metricId;

        /** Name of the metric shown in the chart. */
        private String name;

        /**
         * @return the metricId
         */
        public String getMetricId() {
            // The id identifies the metric; the name is only the label shown in the chart.
            return metricId;
        }

        /**
         * @param metricId the metricId to set
         */
        public void setMetricId(String metricId) {
            this.metricId = metricId;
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
    }
}
