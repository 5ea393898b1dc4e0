/*
 * Represents assignment of an expression to a user variable. The constructor registers the name
 * and expression with the variable scope of a SequenceSemanticContext, and the node then takes its
 * type and tree visiting from that registration. The node holds no per-execution state, so it
 * serves as its own instance and optimize returns it unchanged. Plain evaluate yields null. Only
 * evaluateDebug reads the variable's value, through the VariablesEvaluationContext found in the
 * evaluation context, using the index handed out at registration.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.model.SequenceSemanticContext;
import com.garnolor.dqc.expressions.model.VariablesEvaluationContext;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IVariableData;

/**
 * Node representing user variable assignment.
 */
public class AssignExpression implements IGeneralExpression, IGeneralExpression.IGeneralExpressionInstance, IGeneralExpression.IDebugEvaluateInstance {
    /**
     * Variable assignment.
     */
    private final Variables.VariableAssign va;

    /**
     * Create assignment.
     *
     * @param name        variable name
     * @param expression  assigned value
     * @param context semantic context is used for variable registration
     * @throws ExpressionConfigException if there is no variable scope in semantic analyzer
     */
    public AssignExpression(String name, IGeneralExpression expression, ISemanticContext context) throws ExpressionConfigException {
        // adapt yields null when the semantic context has no sequence scope, and then there is
        // nowhere to register the variable, so construction fails.
        SequenceSemanticContext ssc = context.adapt(SequenceSemanticContext.class);
        if (ssc == null) {
            throw new ExpressionConfigException("TODO"); //TODO proper message
        }
        va = ssc.getVariables().registerVariableAssign(name, expression);
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        // Tree visiting passes through the registered assignment, so visitors reach the assigned
        // expression through va rather than through this node.
        va.acceptVisitor(visitor);
        visitor.visitPostorder(this);
    }

    @Override
    public RuntimeDataType getType() {
        return va.getType();
    }

    @Override
    public IGeneralExpression optimize() {
        return this;
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return this;
    }

    @Override
    public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
        visitor.visitPreorder(this);
        // At instance level the visit stops here and does not descend into the assigned
        // expression.
        visitor.visitPostorder(this);
    }

    @Override
    public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
        // Ordinary evaluation of the assignment node produces no value.
        return null;
    }

    @Override
    public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
        VariablesEvaluationContext vec = evalContext.adapt(VariablesEvaluationContext.class);
        IVariableData data = vec.getData();
        // The variable's value is fetched by its registration index, with the current records and
        // context passed along to the variable data.
        return data.getVariable(va.getIndex(), rec, evalContext);
    }
}
