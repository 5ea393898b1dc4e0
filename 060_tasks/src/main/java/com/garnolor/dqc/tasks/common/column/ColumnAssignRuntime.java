/*
 * Executes one column assignment against records. A read-write binding on the target column
 * receives the value of a compiled expression instance evaluated over an array of input records.
 * The runtime is inert when there is no expression, the column is missing from the format, or
 * compilation returns null: its write methods then do nothing and executeWithCompare returns
 * false. getCreator returns one shared runtime, except for aggregating expressions, which get a
 * fresh runtime on each create call.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class ColumnAssignRuntime {

  private final Binding binding;
  /**
   * The expression's instance; null exactly when binding is null in the public constructors.
   */
  private final IExpression.IExpressionInstance expression;
  /**
   * The same object as expression when that is an aggregating instance, otherwise null;
   * isAggregating, accumulate, compute and reset depend on it.
   */
  private final IAggregateExpression.IAggregateExpressionInstance aggregated;

  ColumnAssignRuntime(ColumnAssignDelegate cfg, String column, IRecordFormat fmt, IProcessContext pc) {
    this(cfg.getExpression(), column, fmt, pc);
  }

  public ColumnAssignRuntime(ExpressionWrapper cfg, String column, IRecordFormat fmt, IProcessContext pc) {
    final ColumnInfo ci = fmt.getColumnByName(column);
    // A null configuration or an unknown column makes the runtime inert.
    if (cfg == null || ci == null) {
      this.binding = null;
      this.expression = null;
    } else {
      // The expression is compiled to the target column's type, so its result matches what the
      // binding stores.
      final IExpression expr = cfg.compile(ci.getType().toEnum());
      if (expr == null) {
        this.binding = null;
        this.expression = null;
      } else {
        this.binding = fmt.createBinding(ci.getName(), AccessMode.RW);
        this.expression = expr.createInstance(pc);
      }
    }
    // An inert runtime has a null expression, which fails instanceof, so aggregated stays null.
    if (this.expression instanceof IAggregateExpression.IAggregateExpressionInstance) {
      this.aggregated = (IAggregateExpression.IAggregateExpressionInstance) this.expression;
    } else {
      this.aggregated = null;
    }
  }

  private ColumnAssignRuntime(Binding binding, IExpression.IExpressionInstance expression, boolean aggregate) {
    this.binding = binding;
    this.expression = expression;
    // The cast holds only if the caller passes true for an aggregating instance; getCreator passes
    // true only in that case.
    this.aggregated = aggregate ? (IAggregateExpression.IAggregateExpressionInstance) this.expression : null;
  }

  public static IInstanceCreator getCreator(final ExpressionWrapper cfg, String column, final IRecordFormat fmt, final IProcessContext pc) {
    // Follows the same lookup and compile steps as the public constructor, but decides whether
    // instances can be shared.
    final ColumnInfo ci = fmt.getColumnByName(column);
    final ColumnAssignRuntime runtime;
    if (cfg == null || ci == null) {
      runtime = new ColumnAssignRuntime(null, null, false);
    } else {
      final IExpression expression = cfg.compile(ci.getType().toEnum());
      if (expression == null) {
        runtime = new ColumnAssignRuntime(null, null, false);
      } else {
        final Binding binding = fmt.createBinding(ci.getName(), AccessMode.RW);
        if (expression instanceof IAggregateExpression) {
          // aggregating expressions keep state, so each call gets its own instance
          return new IInstanceCreator() {
            @Override
            public ColumnAssignRuntime create() {
              return new ColumnAssignRuntime(binding, expression.createInstance(pc), true);
            }
          };
        } else {
          runtime = new ColumnAssignRuntime(binding, expression.createInstance(pc), false);
        }
      }
    }
    // Inert and non-aggregating cases reuse the single runtime built above on every create call.
    return new IInstanceCreator() {
      @Override
      public ColumnAssignRuntime create() {
        return runtime;
      }
    };
  }

  /**
   * Returns true only when the record was changed. The current value is compared with the new one
   * through ObjectUtils.objectsEqual, and the binding is written only if they differ; an inert
   * runtime returns false.
   */
  public boolean executeWithCompare(IRecord record, IRecord[] records) {
    if (this.binding == null) {
      return false;
    }
    Object oldValue = this.binding.get(record);
    // The value is computed from the records array; record is only the target of the binding.
    Object newValue = evaluate(records);
    if (ObjectUtils.objectsEqual(oldValue, newValue)) {
      return false;
    } else {
      this.binding.set(record, newValue);
      return true;
    }
  }

  public void execute(IRecord record, IRecord[] records) {
    if (this.binding == null) {
      return;
    }
    // Writes unconditionally, unlike executeWithCompare.
    this.binding.set(record, evaluate(records));
  }

  public void setNull(IRecord record) {
    // An inert runtime leaves the record untouched.
    if (this.binding == null) {
      return;
    }
    this.binding.set(record, null);
  }

  public boolean isAggregating() {
    // True only when the compiled expression's instance is an aggregating one.
    return this.aggregated != null;
  }

  /**
   * Passes the records to the aggregating instance; for other expressions this does nothing.
   */
  public void accumulate(IRecord[] records) {
    if (this.aggregated != null) {
      this.aggregated.accumulate(records);
    }
  }

  public void compute() {
    if (this.aggregated != null) {
      this.aggregated.compute();
    }
  }

  public void reset() {
    if (this.aggregated != null) {
      this.aggregated.reset();
    }
  }

  /**
   * Guards the case of no expression, returning null instead of evaluating.
   */
  private Object evaluate(IRecord[] records) {
    if (this.expression == null) {
      return null;
    }
    return this.expression.evaluate(records);
  }

  /**
   * Supplies runtimes from getCreator, shared or fresh depending on whether the expression
   * aggregates.
   */
  public static interface IInstanceCreator {
    ColumnAssignRuntime create();
  }

}
