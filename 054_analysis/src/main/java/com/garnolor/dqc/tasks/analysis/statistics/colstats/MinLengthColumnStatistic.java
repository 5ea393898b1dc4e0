/*
 * Tracks the shortest string length seen, and treats a null as length 0 both here and in the value
 * convertor. An aggregate of -1 means no value arrived and gives a null result.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.tasks.analysis.statistics.results.IValueConvertor;

public class MinLengthColumnStatistic extends StrlenColumnStatistic {

  private static IValueConvertor VCONV =
          new IValueConvertor() {
            public Comparable convert(Comparable value) {
              return value == null ? 0L : (long) ((String) value).length();
            }};

  @Override
  public IValueConvertor getValueConvertor() {
    return VCONV;
  }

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
    } else {
      // A null forces the minimum to 0, and no later non-null value can raise it again.
      aggregate = 0;
    }
  }

  @Override
  public void reset() {
    super.reset();
    aggregate = -1;
  }
}
