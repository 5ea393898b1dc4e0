/*
 * Describes one expression context: its id together with the functions, aggregate functions,
 * functors, keywords and input sources available in it.
 */
package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;

public interface IExpressionContext {
    String getId();

    IFunctionInfo[] getFunctions();

    IFunctionInfo[] getAggregateFunctions();

    IFunctionInfo[] getFunctors();

    String[] getKeyWords();

    IDotSource[] getInputSources();
}
