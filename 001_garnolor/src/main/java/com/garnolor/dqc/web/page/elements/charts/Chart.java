/*
 * Writes markup that embeds a plugin chart. An object tag with param children and a nested embed
 * tag both carry the movie path and the same variables: the UTF-8 URL-encoded data path plus width
 * and height. When refreshRate is positive, a script block is appended that calls updateChart on a
 * timer. Width and height default to 500 and must be set before render. The "FusionCharts.js"
 * context attribute is shared across charts in one rendering context, so the engine script is
 * included only once.
 */
package com.garnolor.dqc.web.page.elements.charts;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;

import java.io.IOException;
import java.net.URLEncoder;

public class Chart implements IRenderable {
  
  private static final String NL = "\n";
  
  private static final String CLSID_VALUE = "clsid:D27CDB6E-AE6D-11cf-96B8-444553540000";
  private static final String CLASSID_PAR = "classid";
  private static final String HTTP_GETFLASHPLAYER = "http://www.macromedia.com/go/getflashplayer";
  private static final String PLUGINSPAGE_PAR = "pluginspage";
  private static final String EMBED_PAR = "embed";
  private static final String FLASH_VARS_PAR = "flashVars";
  private static final String SRC_PAR = "src";
  private static final String PARAM_TAG = "param";
  private static final String OBJECT_TAG = "object";
  private static final String VALUE_PAR = "value";
  private static final String NAME_PAR = "name";
  private static final String ID_PAR = "id";
  private static final String HEIGHT_PAR = "height";
  private static final String WIDTH_PAR = "width";
  private static final String WIDTH_CHART_PAR = "chartWidth";
  private static final String HEIGHT_CHART_PAR = "chartHeight";

  private static final String CODEBASE_PAR = "codebase";
  private static final String CODEBASE_VAL = "http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,0,0";
  private static final String PATH_TO_SWF_FILES = "/fusion_charts/";
  
  /**
   * Used URL-encoded in the chart variables but inserted as is into the refresh script.
   */
  private final String dataPath;
  private final ChartType chartType;
  private final String chartId;
  /**
   * Used as the setInterval delay in milliseconds; zero or a negative value turns refreshing off.
   */
  private final int refreshRate;
  private int width = 500;
  private int height = 500;

  public Chart(String dataPath, ChartType chartType, String chartId, int refreshRate) {
    this.dataPath = dataPath;
    this.chartType = chartType;
    this.chartId = chartId;
    this.refreshRate = refreshRate;
  }

  public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
    // For example, a console root "/console" with COLUMN_SINGLE gives
    // "/console/fusion_charts/FCF_Column2D.swf".
    String chartPath = context.getConsoleRoot() + PATH_TO_SWF_FILES + chartType.getEngineName() + ".swf";
  
    writer.startTag(OBJECT_TAG, ArrayUtil.asMap(new Object[] {CLASSID_PAR, CLSID_VALUE, CODEBASE_PAR, CODEBASE_VAL, WIDTH_PAR, Integer.toString(width), HEIGHT_PAR, Integer.toString(height), ID_PAR, chartId}));
      writer.startTag(PARAM_TAG, ArrayUtil.asMap(new Object[] {NAME_PAR, "movie", VALUE_PAR, chartPath}));
      writer.endTag(PARAM_TAG);
      // For example, dataPath "/data?id=1" gives
      // "&dataURL=%2Fdata%3Fid%3D1&chartWidth=500&chartHeight=500".
      String data = "&dataURL=" + URLEncoder.encode(dataPath, "UTF-8") + "&chartWidth=" + width + "&chartHeight=" + height;
      writer.startTag(PARAM_TAG, ArrayUtil.asMap(new Object[] { NAME_PAR, "FlashVars", VALUE_PAR, data }));
      writer.endTag(PARAM_TAG);
      writer.startTag(PARAM_TAG, ArrayUtil.asMap(new Object[] {NAME_PAR, "quality", VALUE_PAR, "high"}));
      writer.endTag(PARAM_TAG);
      // Written as an empty tag, with no end tag needed.
      writer.emptyTag(PARAM_TAG, ArrayUtil.asMap(new Object[] {NAME_PAR, "registerWithJS", VALUE_PAR, "1"}));
      
      // Repeats the source, variables, size and name as attributes, so the embed tag carries the
      // full configuration without the param tags.
      writer.startTag(EMBED_PAR, ArrayUtil.asMap(new Object[] {SRC_PAR, chartPath, FLASH_VARS_PAR, 
                                                                    "&dataURL=" + URLEncoder.encode(dataPath, "UTF-8") + "&" + WIDTH_CHART_PAR + "=" + Integer.toString(width) +
                                                                            "&" + HEIGHT_CHART_PAR + "=" + Integer.toString(height), 
                                                               "quality","high", WIDTH_PAR, Integer.toString(width), HEIGHT_PAR, Integer.toString(height), NAME_PAR, chartId, 
                                                               "type", "application/x-shockwave-flash", PLUGINSPAGE_PAR, HTTP_GETFLASHPLAYER}));
      writer.endTag(EMBED_PAR);
    writer.endTag(OBJECT_TAG);
    
    if (refreshRate > 0) {
      StringBuilder sb = new StringBuilder();
      // The attribute is set before the include is written, so later charts in the same context
      // skip it.
      if(context.getAttribute("FusionCharts.js") == null) {
        context.setAttribute("FusionCharts.js", true);
        sb.append("<script src=\"" + context.getConsoleRoot() + PATH_TO_SWF_FILES + "FusionCharts.js\"></script>");
      }
      
      sb.append("<script type=\"text/javascript\">");
      // The timer starts only after the page is loaded, which relies on jQuery's $ being present.
      sb.append(NL).append("$(document).ready(function() {");
      sb.append(NL).append("    setInterval('updateChart(\"" + chartId + "\", \"" +  dataPath + "\")', " + refreshRate + ");");
      sb.append(NL).append("});");
      sb.append(NL).append("</script>");
      
      writer.rawText(sb.toString());
    }
   
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

}
