package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters;

import com.garnolor.dqc.commons.annotations.DisplayName;

import org.apache.hadoop.hbase.filter.CompareFilter;

/**
 * Maps each configuration choice one to one onto HBase's CompareOp, so adding a constant needs a
 * matching HBase operator.
 */
@DisplayName("label.HBaseFilterOperator")
public enum HBaseFilterOperator {
  /** equal to **/
  EQUAL(CompareFilter.CompareOp.EQUAL),
  /** greater than **/
  GREATER(CompareFilter.CompareOp.GREATER),
  /** greater than or equal to **/
  GREATER_OR_EQUAL(CompareFilter.CompareOp.GREATER_OR_EQUAL),
  /** less than **/
  LESS(CompareFilter.CompareOp.LESS),
  /** less than or equal to **/
  LESS_OR_EQUAL(CompareFilter.CompareOp.LESS_OR_EQUAL),
  /** no operation **/
  NO_OP(CompareFilter.CompareOp.NO_OP),
  /** not equal to **/
  NOT_EQUAL(CompareFilter.CompareOp.NOT_EQUAL);

  private CompareFilter.CompareOp operator;

  HBaseFilterOperator(CompareFilter.CompareOp operator) {
    this.operator = operator;
  }

  public CompareFilter.CompareOp getHBaseOperator() {
    return operator;
  }

}
