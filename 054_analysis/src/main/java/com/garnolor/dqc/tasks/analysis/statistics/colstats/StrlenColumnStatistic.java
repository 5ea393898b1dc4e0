/*
 * Base for string-length statistics: accepts only string columns and converts each attached value
 * to its length as a Long, leaving null as null.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.IValueConvertor;

public abstract class StrlenColumnStatistic extends SingleResultColumnStatistic {

  private static IValueConvertor VCONV =
          new IValueConvertor() {
            public Comparable convert(Comparable value) {
              return value == null ? null : (long) ((String) value).length();
            }};

  @Override
  public IValueConvertor getValueConvertor() {
    return VCONV;
  }

  @Override
  public boolean suportsColumnType(RuntimeDataType ct) {
    return ct.isString();
  }

  @Override
  public boolean getCanAttachRecord() {
    return true;
  }
}
