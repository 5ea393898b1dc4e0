/*
 * Forwards every context query to a parent, so subclasses override only the answers they change.
 * With a null parent each query falls back to a neutral value: a null id, not aggregated, and
 * empty or NFI arrays.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;

/**
 * Basic decorator for context summary
 */
public abstract class ExpressionContextDecorator implements IGeneralExpressionContext {
    private final IGeneralExpressionContext parent;

    public ExpressionContextDecorator(IGeneralExpressionContext parent) {
        this.parent = parent;
    }

    @Override
    public String getId() {
        return (parent == null) ? null : parent.getId();
    }

    @Override
    public boolean isAggregated() {
        return (parent == null) ? false : parent.isAggregated();
    }

    @Override
    public String[] getKeyWords() {
        return (parent == null) ? new String[0] : parent.getKeyWords();
    }

    @Override
    public IFunctionInfo[] getAggregateFunctions() {
        return (parent == null) ? NFI : parent.getAggregateFunctions();
    }

    @Override
    public IFunctionInfo[] getFunctions() {
        return (parent == null) ? NFI : parent.getFunctions();
    }

    @Override
    public IFunctionInfo[] getFunctors() {
        return (parent == null) ? NFI : parent.getFunctors();
    }

    @Override
    public IObjectSource[] getInputSources() {
        // Returns a new empty array per call when there is no parent; ObjectSourceContext treats a
        // zero-length result as "only its own sources".
        return (parent == null) ? new IObjectSource[0] : parent.getInputSources();
    }
}
