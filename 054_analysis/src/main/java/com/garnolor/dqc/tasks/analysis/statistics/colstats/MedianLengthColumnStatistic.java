/*
 * Tracks the median string length with a histogram indexed by length, which grows by half when a
 * longer string arrives. The result is the smallest length whose running count exceeds half of
 * countNotNulls.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class MedianLengthColumnStatistic extends StrlenColumnStatistic {
  private static final int INIT_HIST_SIZE = 256;
  private long[] hist = new long[INIT_HIST_SIZE];

  @Override
  public void preprocessValue(Object aValue) {
    super.preprocessValue(aValue);

    if (aValue != null) {
      int len = ((String)aValue).length();
      if (len >= hist.length) {
        long[] newHist = new long[len * 3 / 2];
        System.arraycopy(hist, 0, newHist, 0, hist.length);
        hist = newHist;
      }
      hist[len]++;
    }
  }

  @Override
  protected Comparable calculateResult() {
    if (countNotNulls == 0) {
      return null;
    }
    // For lengths 1,2,3,4, middle is 2, so the scan returns 3, the upper of the two middle values.
    long middle = countNotNulls >>> 1;
    long sum = 0;
    for (int i = 0; i < hist.length; i++) {
      sum += hist[i];
      if (sum > middle) {
        return (long) i;
      }
    }
    return null;
  }

  @Override
  public void reset() {
    super.reset();
    hist = new long[INIT_HIST_SIZE];
  }
}
