/*
 * Contract implemented by the column statistics. preprocessValue receives each value, processValue
 * receives a value with its occurrence count and pass index, and getIterationsCount reports how
 * many passes an implementation handles. Results come out as ResultBeans, and reset clears the
 * state.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.analysis.statistics.results.IValueConvertor;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;

public interface IColumnStatistic {
    void init();

    /**
     * count is the number of occurrences the value stands for; MedianColumnStatistic advances its
     * position by it.
     */
    void processValue(Object value, long count, int iteration);

    void preprocessValue(Object value);

    ResultBean[] getResult(IExpression.IExpressionInstance instance, RuntimeDataType columnType);

    int getIterationsCount();

    String getName();

    boolean getCanAttachRecord();

    IValueConvertor getValueConvertor();

    boolean suportsColumnType(RuntimeDataType type);

    void reset();
}
