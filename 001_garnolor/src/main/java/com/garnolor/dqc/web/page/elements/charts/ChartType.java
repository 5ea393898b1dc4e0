/*
 * Maps each chart kind to the engine file base name that Chart appends ".swf" to when building the
 * movie path. For example, PIE_SINGLE loads "FCF_Pie2D.swf" and GANTT loads "FCF_Gantt.swf".
 */
package com.garnolor.dqc.web.page.elements.charts;

public enum ChartType {
  // single series charts
  COLUMN_SINGLE("FCF_Column2D"),
  COLUMN_SINGLE_3D("FCF_Column3D"), 
  LINE_SINGLE("FCF_Line"), 
  AREA_SINGLE("FCF_Area2D"), 
  BAR_SINGLE("FCF_Bar2D"),
  PIE_SINGLE("FCF_Pie2D"),
  PIE_SINGLE_3D("FCF_Pie3D"), 
  PIE_DOUGHNUT("FCF_Doughnut2D"), 
  
  // multi series charts
  COLUMN_MULTI("FCF_MSColumn2D"), 
  COLUMN_MULTI_3D("FCF_MSColumn3D"),
  LINE_MULTI("FCF_MSLine"),
  AREA_MULTI("FCF_MSArea2D"),
  BAR_MULTI("FCF_MSBar2D"),
  

  // stacked charts
  COLUMN_STACKED("FCF_StackedColumn2D"),
  COLUMN_STACKED_3D("FCF_StackedColumn3D"),
  AREA_STACKED("FCF_StackedArea2D"),
  BAR_STACKED("FCF_StackedBar2D"),
  
  // combination charts
  COLUMN_MULTI_LINE("FCF_MSColumn2DLineDY"), 
  COLUMN_MULTI_LINE_3D("FCF_MSColumn3DLineDY"),
  
  // others
  CANDLESTICK("FCF_Candlestick"),
  FUNNEL("FCF_Funnel"),
  GANTT("FCF_Gantt");
  
  /**
   * Must match a file name under the chart directory, without the extension.
   */
  private final String engineName;

  private ChartType(String engineName) {
    this.engineName = engineName;
  }

  public String getEngineName() {
    return engineName;
  }

}
