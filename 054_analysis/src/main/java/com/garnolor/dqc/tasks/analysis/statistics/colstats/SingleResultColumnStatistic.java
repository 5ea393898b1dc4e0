/*
 * Base for one-value statistics: getResults wraps whatever calculateResult returns, null included,
 * in a one-element array, and it accepts every column type.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public abstract class SingleResultColumnStatistic extends BaseColumnStatistic {

  protected Comparable[] getResults() {
    return new Comparable[] {this.calculateResult()};
  }

  @Override
  public boolean suportsColumnType(RuntimeDataType type) {
    return true;
  }

  protected abstract Comparable calculateResult();
}
