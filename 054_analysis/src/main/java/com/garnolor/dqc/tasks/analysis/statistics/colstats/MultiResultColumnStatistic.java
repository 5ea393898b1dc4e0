/*
 * Keeps results in a fixed array sized by setCount, where numResults marks how many leading slots
 * subclasses have filled. getResults returns only that filled prefix.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;

/**
 * Base class for statistics that can have more than one results.
 *
 * @see IMultiResultColumnStatistic
 * @see BaseColumnStatistic
 */
public abstract class MultiResultColumnStatistic extends BaseColumnStatistic implements IMultiResultColumnStatistic {
  protected Comparable[] results = new Comparable[0];
  protected int numResults = 0;

  @Override
  protected Comparable[] getResults() {
    if (numResults == results.length) {
      return results;
    }

    return ArrayUtil.subArray(results, 0, numResults);
  }

  /** {@inheritDoc} */
  public void setCount(int count) {
    results = new Comparable[count];
    numResults = 0;
  }

  /** {@inheritDoc} */
  public int getCount() {
    // Reports capacity, not how many results were filled.
    return results.length;
  }

  @Override
  public boolean suportsColumnType(RuntimeDataType type) {
    return true;
  }

  @Override
  public boolean getCanAttachRecord() {
    return true;
  }

  @Override
  public void reset() {
    super.reset();

    // Only the fill marker is cleared; the array and its size from setCount stay for the next run.
    numResults = 0;
  }
}
