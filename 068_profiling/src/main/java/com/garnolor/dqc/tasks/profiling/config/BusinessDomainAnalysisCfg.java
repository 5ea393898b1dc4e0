/*
 * Holds the two percentage thresholds used by business-domain analysis, each required and limited
 * by annotation to the range 0 to 100. Defaults are 25 for the strict threshold and 20 for the
 * loose one.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoubleRange;
import com.garnolor.dqc.commons.annotations.Required;

public class BusinessDomainAnalysisCfg {
  /**
   * Plain field defaults, so a fresh instance already passes the 0 to 100 range check before any
   * setter runs.
   */
  private double strictThreshold = 25;
  private double looseThreshold  = 20;
  
  @Required @DoubleRange(lowerBound=0,upperBound=100)
  @DisplayPriority(priority = 10)
  public double getStrictThreshold() {
    return strictThreshold;
  }

  public void setStrictThreshold(double strictThreshold) {
    this.strictThreshold = strictThreshold;
  }
  
  @Required @DoubleRange(lowerBound=0,upperBound=100)
  @DisplayPriority(priority = 2)
  public double getLooseThreshold() {
    return looseThreshold;
  }

  public void setLooseThreshold(double looseThreshold) {
    this.looseThreshold = looseThreshold;
  }
}
