/*
 * Groups the settings for domain analysis: fixed numeric, datetime, enumeration, special-value and
 * pattern analyses, plus a changeable array of custom analyses. The five fixed analyses are
 * created with the object and have no setters, so callers change them through the instances the
 * getters return. Only the custom list can be replaced, and null is turned into an empty array.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.tasks.profiling.domain.CustomDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.domain.DatetimeDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.domain.EnumDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.domain.NumericDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.domain.PatternAnalysis;
import com.garnolor.dqc.tasks.profiling.domain.SpecvalDomainAnalysis;

public class DomainAnalysisCfg {
  /**
   * Final and created here, so each config owns exactly one instance of every built-in analysis
   * for its whole life.
   */
  private final NumericDomainAnalysis     numeric = new NumericDomainAnalysis();
  private final DatetimeDomainAnalysis    datetime = new DatetimeDomainAnalysis();
  private final EnumDomainAnalysis        enumeration = new EnumDomainAnalysis();
  private final SpecvalDomainAnalysis     specval = new SpecvalDomainAnalysis();
  private final PatternAnalysis           pattern = new PatternAnalysis();
  /**
   * The only replaceable part; it starts as an empty array, not null.
   */
  private CustomDomainAnalysis[]          customs = new CustomDomainAnalysis[0];

  @DisplayPriority(priority = 1)
  public NumericDomainAnalysis getNumeric() {
    return numeric;
  }
  
  @DisplayPriority(priority = 2)
  public DatetimeDomainAnalysis getDatetime() {
    return datetime;
  }
  
  @DisplayPriority(priority = 3)
  public EnumDomainAnalysis getEnum() {
    return enumeration;
  }
  
  @DisplayPriority(priority = 4)
  public SpecvalDomainAnalysis getSpecval() {
    return specval;
  }
  
  @DisplayPriority(priority = 5)
  public PatternAnalysis getPattern() {
    return pattern;
  }
  
  @DisplayPriority(priority = 10)
  public CustomDomainAnalysis[] getCustoms() {
    return customs;
  }
  
  public void setCustoms(CustomDomainAnalysis[] customs) {
    // Null becomes a new empty array each time, which keeps getCustoms free of null.
    this.customs = (customs==null ? new CustomDomainAnalysis[0] : customs);
  }
}
