/*
 * Mirrors a parsed semantics tree as a tree of nodes, each pairing a SemanticsNode with an
 * IExpression built for it by an ExpressionCompiler. The constructor walks the source children
 * depth-first, so the whole tree is built when the root is constructed. Most accessors forward to
 * the wrapped SemanticsNode or its parser node.
 */
package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class DqcExpressionNode {
    private final SemanticsNode node;
    private final IExpression expression;
    private final DqcExpressionNode[] children;

    public DqcExpressionNode(SemanticsNode node, ExpressionCompiler compiler) {
        this.node = node;
        // Each node compiles its own sub-expression through the same compiler, so a node with
        // three children causes four createExpression calls in total.
        this.expression = compiler.createExpression(node.getExpression());
        SemanticsNode[] childNodes = node.getChildren();
        // The child array has the same length and order as the source node's children, so index i
        // here matches index i there.
        children = new DqcExpressionNode[childNodes.length];
        for (int i = 0; i < children.length; i++) {
            children[i] = new DqcExpressionNode(childNodes[i], compiler);
        }
    }

    public IExpression getExpression() {
        return expression;
    }

    public DqcExpressionNode[] getChildren() {
        return children;
    }

    public ColumnValue getColumnInfo() {
        // a way to recover whether we are working with a column or simple value
        IGeneralExpression ge = this.node.getRealExpression();

        // Returns the column when the underlying expression is a ColumnValue, and null for
        // literals and any other kind of expression.
        if (ge instanceof ColumnValue) {
            return ((ColumnValue) ge);
        } else {
            return null;
        }
    }

    public boolean isInAggregatedContext() {
        return node.getContext().isAggregated();
    }

    public Object getValue() {
        return node.getValue();
    }

    public boolean isError() {
        return node.isError();
    }

    public boolean isEmpty() {
        return node.isEmpty();
    }

    public boolean hasValue() {
        return node.hasValue();
    }

    public GeneralExpressionType getNodeType() {
        return node.getNodeType();
    }

    public String getText() {
        return node.getParserNode().getText();
    }

    /**
     * Start and end offsets come from the parser node, so they refer to positions in the original
     * expression text returned by getText.
     */
    public int getStartPosition() {
        return node.getParserNode().getStart();
    }

    public int getEndPosition() {
        return node.getParserNode().getEnd();
    }
}
