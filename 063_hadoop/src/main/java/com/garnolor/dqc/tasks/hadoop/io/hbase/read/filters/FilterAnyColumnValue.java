/*
 * Configures an HBase ValueFilter that tests each cell's value against a comparator using the
 * chosen operator, dropping cells that fail while other cells of the row stay. validate enforces
 * which comparator types each operator accepts.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.IValueComparator;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.ValueComparator;

import org.apache.hadoop.hbase.filter.ByteArrayComparable;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.filter.ValueFilter;

public class FilterAnyColumnValue implements IHBaseFilter, IValidatedConfigElement {
  /**
   * Defaults to EQUAL, which accepts any comparator type.
   */
  private HBaseFilterOperator operator = HBaseFilterOperator.EQUAL;
  private IValueComparator valueComparator;

  public HBaseFilterOperator getOperator() {
    return operator;
  }

  public void setOperator(HBaseFilterOperator operator) {
    this.operator = operator;
  }

  @Required
  @Expanded
  public IValueComparator getValueComparator() {
    return valueComparator;
  }

  public void setValueComparator(IValueComparator valueComparator) {
    this.valueComparator = valueComparator;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    // Operators other than EQUAL and NOT_EQUAL order values and need a plain ValueComparator; a
    // null comparator fails this check too, because instanceof is false for null.
    if ((operator != HBaseFilterOperator.EQUAL && operator != HBaseFilterOperator.NOT_EQUAL) && !(valueComparator instanceof ValueComparator)) {
      // The error is attached to the valueComparator property, e.g. for GREATER with any
      // comparator type other than ValueComparator.
      ctx.addMessage(Severity.ERROR, "hadoop.hbase.read.filter.operatorRequiresValueComparator", null, path.addProperty("valueComparator"));
    }
  }

  @Override
  public Filter createHBaseFilter() {
    // valueComparator is dereferenced directly, so it must be set before the scan is configured.
    ByteArrayComparable comparator = valueComparator.createComparator();
    return new ValueFilter(operator.getHBaseOperator(), comparator);
  }
}
