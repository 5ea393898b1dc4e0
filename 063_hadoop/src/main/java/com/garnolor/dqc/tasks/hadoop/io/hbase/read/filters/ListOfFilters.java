/*
 * Combines child filters into one HBase FilterList, building each child recursively and in order.
 * The operator decides whether a row must pass all children or at least one.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;

import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.filter.FilterList;

public class ListOfFilters implements IHBaseFilter {
  private Operator operator;

  public enum Operator {
    /**
     * MUST_PASS_ALL acts as AND over the children; MUST_PASS_ONE acts as OR.
     */
    MUST_PASS_ALL(FilterList.Operator.MUST_PASS_ALL), MUST_PASS_ONE(FilterList.Operator.MUST_PASS_ONE);

    private FilterList.Operator operator;

    Operator(FilterList.Operator operator) {
      this.operator = operator;
    }
  }

  private IHBaseFilter[] filters = new IHBaseFilter[0];

  @DisplayPriority(priority = 10)
  @Required
  public Operator getOperator() {
    return operator;
  }

  public void setOperator(Operator operator) {
    this.operator = operator;
  }

  @Expanded
  @DisplayPriority(priority = 20)
  public IHBaseFilter[] getFilters() {
    return filters;
  }

  public void setFilters(IHBaseFilter[] filters) {
    // Null is replaced by an empty array, so createHBaseFilter can loop without a null check.
    if (filters == null) {
      filters = new IHBaseFilter[0];
    }
    this.filters = filters;
  }

  @Override
  public Filter createHBaseFilter() {
    Filter[] ary = new Filter[filters.length];
    for (int i = 0; i < filters.length; i++) {
      ary[i] = filters[i].createHBaseFilter();
    }
    // operator is @Required and read without a null check; an empty filter array yields a
    // FilterList with no children.
    return new FilterList(operator.operator, ary);
  }
}
