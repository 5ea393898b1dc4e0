/*
 * Records one compiled node: the parser node it came from, the resulting expression, its node
 * kind, its child nodes and the semantic context it was built in. Helper methods treat EMPTY as a
 * kind of error. They also see through debug wrappers to reach the plain expression or the value
 * recorded during evaluation.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionDebugNode;

/**
 * node in built expression<br>
 * keeps:
 * <ul>
 * <li>source node
 * <li>expression
 * <li>child nodes
 * </ul>
 */
public class SemanticsNode {
    private static final SemanticsNode[] NOCHILD = new SemanticsNode[0];

    private final IParserNode parserNode;
    private final IGeneralExpression expression;
    private final GeneralExpressionType type;
    private final SemanticsNode[] chidren;
    private final ISemanticContext context;

    public SemanticsNode(IParserNode parserNode, IGeneralExpression expression, GeneralExpressionType type, SemanticsNode[] chidren, ISemanticContext context) {
        this.parserNode = parserNode;
        this.expression = expression;
        this.type = type;
        this.chidren = chidren;
        this.context = context;
    }

    public IParserNode getParserNode() {
        return parserNode;
    }

    public IGeneralExpression getExpression() {
        return expression;
    }

    public GeneralExpressionType getNodeType() {
        return type;
    }

    public SemanticsNode[] getChildren() {
        // A null children array is reported as the shared empty array, so callers need no null
        // check.
        return (chidren == null) ? NOCHILD : chidren;
    }

    public ISemanticContext getContext() {
        return context;
    }

    public boolean isError() {
        // EMPTY counts as an error too; use isEmpty to tell the two apart.
        return (type==GeneralExpressionType.ERROR) || (type==GeneralExpressionType.EMPTY);
    }

    public boolean isEmpty() {
        return (type==GeneralExpressionType.EMPTY);
    }

    public IGeneralExpression getRealExpression() {
        if (expression instanceof IGeneralExpressionDebugNode)
            return ((IGeneralExpressionDebugNode) expression).unwrap();
        return expression;
    }

    public boolean hasValue() {
        // Only debug-wrapped expressions carry a value; this separates a recorded null from no
        // value at all, since getValue returns null in both cases.
        return (expression instanceof IGeneralExpressionDebugNode);
    }

    public Object getValue() {
        if (expression instanceof IGeneralExpressionDebugNode)
            return ((IGeneralExpressionDebugNode) expression).getValue();
        return null;
    }

    @Override
    public String toString() {
        // Starts with the node kind and a colon, then the parser node's toString, then the
        // children if there are any.
        StringBuilder sb = new StringBuilder().append(type).append(':').append(parserNode);
        SemanticsNode[] kids = getChildren();
        if (kids.length > 0)
            sb.append(ArrayUtil.toString(kids));
        return sb.toString();
    }
}
