/*
 * Configures an HBase SingleColumnValueFilter that accepts or rejects whole rows by comparing one
 * column's value with the operator and comparator. validate limits ordering operators to the
 * binary ValueComparator, and createHBaseFilter splits the column name into family and qualifier
 * before building the filter.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseUtil;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.IValueComparator;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.ValueComparator;

import org.apache.hadoop.hbase.filter.ByteArrayComparable;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.util.Bytes;

public class FilterSingleColumnValue implements IHBaseFilter, IValidatedConfigElement {
  /**
   * Combined column name that HBaseUtil splits into family and qualifier, in the same form as the
   * scan's column list.
   */
  private String hbaseColumn;
  /**
   * When true, rows without the column are excluded; when false, they pass regardless of the
   * comparison.
   */
  private boolean filterIfMissing = true;
  private HBaseFilterOperator operator = HBaseFilterOperator.EQUAL;
  private IValueComparator valueComparator;

  @Required
  public String getHbaseColumn() {
    return hbaseColumn;
  }

  public void setHbaseColumn(String hbaseColumn) {
    this.hbaseColumn = hbaseColumn;
  }

  public HBaseFilterOperator getOperator() {
    return operator;
  }

  public void setOperator(HBaseFilterOperator operator) {
    this.operator = operator;
  }

  public boolean isFilterIfMissing() {
    return filterIfMissing;
  }

  public void setFilterIfMissing(boolean filterIfMissing) {
    this.filterIfMissing = filterIfMissing;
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
    // Operators other than EQUAL and NOT_EQUAL order values, which only the binary ValueComparator
    // supports. Unlike FilterAnyColumnValue, a null comparator is left to the @Required check
    // instead of raising this message.
    if ((operator != HBaseFilterOperator.EQUAL && operator != HBaseFilterOperator.NOT_EQUAL) && valueComparator != null && !(valueComparator instanceof ValueComparator)) {
      // The error points at the valueComparator property, e.g. for LESS with a non-ValueComparator
      // comparator.
      ctx.addMessage(Severity.ERROR, "hadoop.hbase.read.filter.operatorRequiresValueComparator", null, path.addProperty("valueComparator"));
    }
  }

  @Override
  public Filter createHBaseFilter() {
    byte[] family = Bytes.toBytes(HBaseUtil.getFamily(hbaseColumn));
    byte[] qualifier = Bytes.toBytes(HBaseUtil.getQualifier(hbaseColumn));
    // valueComparator is dereferenced directly, so the @Required value must be present by now.
    ByteArrayComparable comparator = valueComparator.createComparator();
    SingleColumnValueFilter f = new SingleColumnValueFilter(family, qualifier, operator.getHBaseOperator(), comparator);
    f.setFilterIfMissing(filterIfMissing);
    // Only the newest version of the cell is compared; older versions cannot make a row pass.
    f.setLatestVersionOnly(true);
    return f;
  }
}
