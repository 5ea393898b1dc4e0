/*
 * Supplies MultilineChartRenderer with category labels and series, each ChartLine pairing a series
 * name with its values.
 */
package com.garnolor.dqc.web.page.elements.charts;

/**
 * Default data provider for multi-line chart (w/0 dimensions)
 * 
 * 
 */
public interface IMultilineChartDataProvider {

  public static class ChartLine {
    
    private String seriesName;
    /**
     * Stored and returned without copying, so changes by the caller show through.
     */
    private double[] values;
    
    public ChartLine(String seriesName, double[] values) {
      this.seriesName = seriesName;
      this.values = values;
    }
    
    public String getSeriesName() {
      return seriesName;
    }
    
    public double[] getValues() {
      return values;
    }
  }
  
  public String[] getLabels();
  
  public ChartLine[] getSeries();
}
