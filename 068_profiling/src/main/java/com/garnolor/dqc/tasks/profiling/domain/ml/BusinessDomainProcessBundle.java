/*
 * Carries one column's statistic, frequency, group and domain results into
 * BusinessDomainAnalysisProcess, together with the column name and a sample of its string values.
 * The process passes the whole bundle on to BusinessDomainValidator.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.StatisticBundleResult;
import com.garnolor.dqc.tasks.profiling.runtime.RandomSampleList;

public class BusinessDomainProcessBundle {

  /**
   * Not read by the process itself; it reaches the validator inside the bundle.
   */
  private final RandomSampleList<String> validationSample;
  private final StatisticBundleResult statisticResult;
  private final FrequencyResult frequencyResult;
  private final FrequencyResult groupResult;
  /**
   * A null here makes process end with no result, whereas null frequency or group results are
   * merely skipped; the statistic result has no null check.
   */
  private final DomainResult domainResult;
  private final String colname;

  /**
   * Bundle for BusinessDomainAnalysisProcess, contains results used to compute model prediction
   */
  public BusinessDomainProcessBundle(StatisticBundleResult statisticResult, FrequencyResult frequencyResult, FrequencyResult groupResult, DomainResult domainResult, String colname,
                                     RandomSampleList<String> validationSample) {
    // References are stored as given, without copies, and all fields are final, so the bundle
    // never changes after construction.
    this.statisticResult = statisticResult;
    this.frequencyResult = frequencyResult;
    this.groupResult = groupResult;
    this.domainResult = domainResult;
    this.colname = colname;
    this.validationSample = validationSample;
  }

  public RandomSampleList<String> getValidationSample() {
    return validationSample;
  }

  public StatisticBundleResult getStatisticResult() {
    return statisticResult;
  }

  public FrequencyResult getFrequencyResult() {
    return frequencyResult;
  }

  public FrequencyResult getGroupResult() {
    return groupResult;
  }

  public DomainResult getDomainResult() {
    return domainResult;
  }

  public String getColname() {
    return colname;
  }
}
