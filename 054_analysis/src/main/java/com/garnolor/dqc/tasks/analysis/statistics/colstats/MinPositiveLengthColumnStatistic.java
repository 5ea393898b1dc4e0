/*
 * Tracks the shortest length among non-null strings and skips nulls. An empty string still sets it
 * to 0, and an aggregate of -1 (nothing seen) gives null.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class MinPositiveLengthColumnStatistic extends StrlenColumnStatistic {

  private int aggregate = -1;

  @Override
  protected Comparable calculateResult() {
    if (aggregate < 0) {
      return null;
    }
    return (long)aggregate;
  }

  @Override
  public boolean getCanAttachRecord() {
    return false;
  }

  public void preprocessValue(Object aValue) {
    if (aValue != null) {
      int length = ((String) aValue).length();
      if (aggregate < 0 || length < aggregate) {
        aggregate = length;
      }
    }
  }

  @Override
  public void reset() {
    super.reset();
    aggregate = -1;
  }
}
