/*
 * A debug node is evaluated against records, then reports whether it holds a value and what that
 * value is.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.model.elements.data.IRecord;

public interface IExpressionDebugNode {

  public boolean hasValue();

  public Object getValue();

  public String[] getColumnNameInfo();

  void evaluate(IRecord[] records);
}
