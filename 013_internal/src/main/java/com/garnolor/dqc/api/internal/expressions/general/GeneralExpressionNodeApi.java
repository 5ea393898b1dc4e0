/*
 * Presents a SemanticsNode of the compiled expression as IExpressionNodeApi. Text and positions
 * come from the node's parser node, and the type and node kind are converted with
 * GeneralEnumConvertor. Children are wrapped on request in new instances that carry the same input
 * string, so a client can walk the whole tree from GeneralExpressionApi.getTree.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.enums.IExpressionTypeEnum;
import com.garnolor.dqc.api.model.IExpressionNodeApi;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Api wrapper for general expressions
 *
 */
public class GeneralExpressionNodeApi implements IExpressionNodeApi {
    private final SemanticsNode delegate;
    /**
     * The source expression text; it is handed down to each child wrapper but never read by this
     * class otherwise.
     */
    private final String input;

    /**
     * Api constructor
     * @param delegate node
     * @param input input
     */
    public GeneralExpressionNodeApi(SemanticsNode delegate, String input) {
        this.delegate = delegate;
        this.input = input;
    }

    @Override
    public boolean isSemanticError() {
        return delegate.isError();
    }

    @Override
    public String getName() {
        return delegate.getParserNode().getText();
    }

    @Override
    public int getStartPosition() {
        return delegate.getParserNode().getStart();
    }

    @Override
    public int getEndPosition() {
        return delegate.getParserNode().getEnd();
    }

    @Override
    public IExpressionNodeApi[] getChildren() {
        // New wrappers are created on each call, in the semantic node's child order.
        SemanticsNode[] children = delegate.getChildren();
        IExpressionNodeApi[] out = new IExpressionNodeApi[children.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralExpressionNodeApi(children[i], input);
        }
        return out;
    }

    @Override
    public IColumnTypeEnum getType() {
        // Uses the node's expression, whereas getColumnNameInfo inspects the real expression.
        return GeneralEnumConvertor.convert(delegate.getExpression().getType());
    }

    @Override
    public boolean hasValue() {
        return delegate.hasValue();
    }

    @Override
    public Object getValue() {
        return delegate.getValue();
    }

    @Override
    public IExpressionTypeEnum getNodeType() {
        return GeneralEnumConvertor.convert(delegate.getNodeType());
    }

    @Override
    public String[] getColumnNameInfo() {
        // Returns a pair of column name and source identification name when the real expression is
        // a column reference, and null for any other node. For example, column price from source
        // orders gives [price, orders].
        IGeneralExpression exp = delegate.getRealExpression();
        if (exp instanceof ColumnValue) {
            ColumnValue cv = (ColumnValue) exp;
            return new String[] {cv.getColumnName(), cv.getDataSource().getSourceIdentificationName()};
        }
        return null;
    }

    @Override
    public boolean isInAggregatedContext() {
        // This is the same context flag GeneralExpressionApi compares against agg when it collects
        // columns.
        return delegate.getContext().isAggregated();
    }

}
