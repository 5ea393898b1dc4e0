/*
 * Mirrors a parsed expression node tree for the API. The constructor wraps all children
 * recursively up front and resolves the column type once, so the tree shape and types are fixed at
 * creation. The remaining getters read the core node on each call, and the node type is translated
 * through EnumProxy.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.enums.IExpressionTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IExpressionNodeApi;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.DqcExpressionNode;

public class ExpressionNodeApi implements IExpressionNodeApi {

    private final DqcExpressionNode node;
    private final IColumnTypeEnum type;
    private final IExpressionNodeApi[] children;

    /**
     * Recursion goes as deep as the tree, and the whole subtree is built before the caller
     * receives the root.
     */
    public ExpressionNodeApi(DqcExpressionNode node) {
        this.node = node;

        final DqcExpressionNode[] chlds = node.getChildren();
        this.children = new IExpressionNodeApi[chlds.length];
        for (int i=0; i < chlds.length; i++) {
            children[i] = new ExpressionNodeApi(chlds[i]);
        }
        // A node without an attached expression gets a null type. Otherwise the type's enum form
        // maps to its registered API proxy, or to null if none is registered.
        if (node.getExpression() != null) {
            this.type = EnumProxy.getApiEnum(node.getExpression().getType().toEnum());
        } else {
            this.type = null;
        }
    }

    @Override
    public IExpressionTypeEnum getNodeType() {
        return EnumProxy.getApiEnum(DqcExpressionHelper.getExprNodeType(node.getNodeType()));
    }

    @Override
    public boolean hasValue() {
        return node.hasValue();
    }

    @Override
    public Object getValue() {
        return node.getValue();
    }

    @Override
    public String[] getColumnNameInfo() {
        // Returns a two-element array for a column node, with the column name at index 0 and the
        // source identification name at index 1; other nodes give null. The column's data source
        // must not be null.
        final ColumnValue cv = node.getColumnInfo();
        if (cv != null) {
            return new String[] {cv.getColumnName(), cv.getDataSource().getSourceIdentificationName()};
        }
        return null;
    }

    @Override
    public boolean isInAggregatedContext() {
        return node.isInAggregatedContext();
    }

    @Override
    public String getName() {
        return node.getText();
    }

    @Override
    public int getStartPosition() {
        return node.getStartPosition();
    }

    @Override
    public int getEndPosition() {
        return node.getEndPosition();
    }

    @Override
    public IExpressionNodeApi[] getChildren() {
        return children;
    }

    @Override
    public IColumnTypeEnum getType() {
        return type;
    }

    @Override
    public boolean isSemanticError() {
        return node.isError();
    }

    @Override
    public String toString() {
        // Debug text consisting of the core node type followed by the node text.
        final StringBuffer sb = new StringBuffer("Expr Node (API): ");
        sb.append(node.getNodeType());
        sb.append(' ').append(node.getText());

        return sb.toString();
    }
}
