package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;

/**
 * Statistic that picks percentile values in a single pass over the column values and their counts.
 * The last result slot always holds the last processed value.
 */
public class PercentilesColumnStatistic extends MultiResultColumnStatistic {
  /**
   * Running count of non-null values seen, including their counts.
   */
  private long position;
  private int pointer;
  private int lastResult;

  /** {@inheritDoc} */
  public void processValue(Object aValue, long count, int iteration) {
    // skip nulls
    if (aValue == null) {
      return;
    }

    // First non-null value of a pass marks every slot as used.
    if (numResults == 0) {
      numResults = results.length;
      pointer = 0;
      position = 0;
    }

    results[lastResult] = (Comparable) aValue;

    position += count;
    // Slot pointer gets the first value whose cumulative share reaches pointer/lastResult of the
    // non-null count; with 4 slots (lastResult 4) and 100 values, slot 1 takes the value passing
    // 25. Products avoid integer division.
    while (position * lastResult > pointer * countNotNulls) {
      results[pointer++] = (Comparable) aValue;
    }
  }

  /** {@inheritDoc} */
  public void setCount(int count) {
    // One extra slot holds the last value, so count percentiles plus the maximum.
    super.setCount(count + 1);
    lastResult = count;
  }

  @Override
  public int getIterationsCount() {
    return 1;
  }

  @Override
  protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
    return getDataOutStrategy(columnType);
  }

  @Override
  public void reset() {
    super.reset();

    pointer = 0;
    position = 0;
  }
}
