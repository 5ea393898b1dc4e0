package com.garnolor.dqc.web.page.elements.charts;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.web.IWebRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fusion chart multi-line chart renderer with data defined with IMultilineChartDataProvider
 * 
 * 
 */
public class MultilineChartRenderer {
  
  // predefined chart colors
  private static final String[] COLORS = new String[] {"3C6494", "963D3B", "799244", "634D7E", "39869B", "C27535", "4978B1", "B34A47", "91AF53", "775D97",
                                                                       "46A1B9", "E78C41", "7E9BC8", "CA7E7D", "AEC683", "9B89B3", "7CBBCF", "F8AA79", "B6C3DC", "DDB6B5"};

  private String xAxisName;
  private String yAxisName;
  private boolean showValues;
  private boolean rotateNames;
  private boolean animation;
  private boolean showLegend;
  private boolean showAnchors;
  private boolean formatNumber;

  /**
   * Once there are more labels than this, only some categories are named. A value of zero causes
   * division by zero.
   */
  private int maxLabels = 50;

  private IMultilineChartDataProvider dataProvider;

  /**
   * Creates new chart renderer
   */
  public MultilineChartRenderer(IMultilineChartDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  /**
   * Renders data in XML require by fusion chart engine
   * @param request request whose response receives the data
   * @throws IOException
   */
  public void renderChartData(IWebRequest request) throws IOException {
    // Writes the chart XML to the response and always closes the stream, even on failure.
    request.setResponseHeader("Content-Type", "text/xml");
    OutputStream out = request.getOutputStream();
    try {
      Document doc = XmlDomUtil.createNewDocument();
      Element graphEl = (Element) doc.appendChild(doc.createElement("graph"));
      graphEl.setAttribute("registerWithJS", "1");
      if (xAxisName != null) {
        graphEl.setAttribute("xAxisName", xAxisName);
      }
      if (yAxisName != null) {
        graphEl.setAttribute("yAxisName", yAxisName);
      }
      graphEl.setAttribute("showValues", showValues ? "1" : "0");
      graphEl.setAttribute("rotateNames", rotateNames ? "1" : "0");
      graphEl.setAttribute("animation", animation ? "1" : "0");
      graphEl.setAttribute("showLegend", showLegend ? "1" : "0");
      graphEl.setAttribute("showAnchors", showAnchors ? "1" : "0");
      graphEl.setAttribute("formatNumber", formatNumber ? "1" : "0");

      // category labels, only every div-th one is named when there are more than maxLabels
      Element cats = XmlDomUtil.appendNewElement(graphEl, "categories");
      String[] labels = dataProvider.getLabels();
      int i =0;
      
      // Example: 120 labels with maxLabels 50 give div = 119/50+1 = 3 and rest = 119%3 = 2, so
      // indices 2, 5, ..., 119 are named. This includes the last label, for at most 50 names in
      // total. With no labels at all, div becomes 0 and the modulo throws.
      int div=( labels.length - 1 ) / maxLabels  + 1;
      int rest = (labels.length -1) % div;
      for (String label : labels) {
        Element elCategory = XmlDomUtil.appendNewElement(cats, "category");
        // Every category element is still written so datasets stay aligned; only the name is left
        // out.
        if (div == 1 || i++ % div == rest) {
          elCategory.setAttribute("name", label);
        }
      }

      // dataset elements
      double maxValue = 0.0;
      i = 0;
      for (IMultilineChartDataProvider.ChartLine line : dataProvider.getSeries()) {
        Element dataset = XmlDomUtil.appendNewElement(graphEl, "dataset");
        dataset.setAttribute("seriesName", line.getSeriesName());
        // Colors cycle after 20 series.
        dataset.setAttribute("color", getColor(i++));

        for (double value : line.getValues()) {
          Element set = XmlDomUtil.appendNewElement(dataset, "set");
          // Values use Locale.US so the decimal point in the XML is always '.'.
          set.setAttribute("value", String.format(Locale.US, "%.3f", value));
          if (value > maxValue) {
            maxValue = value;
          }
        }
      }

      // The maximum starts at 0, so all-negative or empty data uses 1 to keep log10 defined.
      if (maxValue == 0.0) maxValue = 1.0;
      
      double yAxisMax = maxValue * 1.1;
      // Aims for about three significant digits. For example, max 50 gives yAxisMax 55, ceil(log10
      // 55) = 2, so one decimal; from 1000 up the result is clamped to 0.
      int decimalPrecesion = Math.max(0, 3 - (int) Math.ceil(Math.log10(yAxisMax)));
      // The display separators follow the server's default locale, while the data values above
      // stay in US format.
      DecimalFormatSymbols formatSymbols = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols();

      // Scaled number suffixes are enabled only when the maximum exceeds one million.
      graphEl.setAttribute("formatNumberScale", maxValue > 1000000 ? "1" : "0");
      graphEl.setAttribute("yAxisMaxValue", String.format(Locale.US, "%.2f", yAxisMax));
      graphEl.setAttribute("decimalPrecision", String.valueOf(decimalPrecesion));
      graphEl.setAttribute("decimalSeparator", String.valueOf(formatSymbols.getDecimalSeparator()));
      graphEl.setAttribute("thousandSeparator", String.valueOf(formatSymbols.getGroupingSeparator()));

      XmlDomUtil.writeXml(graphEl, out);
      out.flush();
    } finally {
      out.close();
    }
  }

  /**
   * Returns color assigned for given dataset
   * @param i dataset index
   * @return color
   */
  public static String getColor(int i) {
    // Wraps the index so any non-negative dataset count gets a color; a negative index throws.
    return COLORS[i % COLORS.length];
  }

  /**
   * Sets the label to display on X-axis
   */
  public void setXAxisName(String xAxisName) {
    this.xAxisName = xAxisName;
  }

  /**
   * Sets the label to display on Y-axis
   */
  public void setYAxisName(String yAxisName) {
    this.yAxisName = yAxisName;
  }

  /**
   * Shows values for all data points
   */
  public void setShowValues(boolean showValues) {
    this.showValues = showValues;
  }

  /**
   * Rotate names for x axis labels.
   */
  public void setRotateNames(boolean rotateNames) {
    this.rotateNames = rotateNames;
  }

  /**
   * Show sweeping animation when chart is displayed. 
   */
  public void setAnimation(boolean animation) {
    this.animation = animation;
  }

  /**
   * Shows anchors for dataset lines.
   */
  public void setShowAnchors(boolean showAnchors) {
    this.showAnchors = showAnchors;
  }

  /**
   * Shows legend for datasets
   */
  public void setShowLegend(boolean showLegend) {
    this.showLegend = showLegend;
  }

  /**
   * Applies auto-formatting on numbers
   * @param formatNumber
   */
  public void setFormatNumber(boolean formatNumber) {
    this.formatNumber = formatNumber;
  }

  /**
   * Defines maximum number of labels displayed in chart
   * @param maxLabels
   */
  public void setMaxLabels(int maxLabels) {
    this.maxLabels = maxLabels;
  }

}
