/*
 * Models a binary operation in the expression tree. The constructor asks the BinaryOperator for
 * the variant that matches the two operand types. It then wraps each operand in a cast to the type
 * that variant expects, so operand instances deliver the variant's declared types. createInstance
 * pairs the operand instances with the same variant in a BinaryExpressionInstance, and evaluation
 * is left entirely to the variant. optimize works bottom-up and replaces the node with a literal
 * once both optimized operands are literals.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.internal.elements.operators.BinaryOperator;
import com.garnolor.dqc.expressions.internal.elements.operators.IBinaryOperatorVariant;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Expression representing binary operation.
 */
public class BinaryExpression implements IGeneralExpression {
    /**
     * Operation being applied.
     */
    private final IBinaryOperatorVariant oper;
    /**
     * Left side operand
     */
    private IGeneralExpression leftOperand;
    /**
     * Right side operand
     */
    private IGeneralExpression rightOperand;

    /**
     * Create binary operation expression.
     *
     * @param oper  operation to be applied
     * @param left  left operand
     * @param right right operand
     * @throws ExpressionConfigException if the operator is not applicable to operands
     */
    public BinaryExpression(BinaryOperator oper, IGeneralExpression left, IGeneralExpression right) throws ExpressionConfigException {
        // The variant is chosen from the operands' own types; per the constructor contract,
        // findVariant throws ExpressionConfigException when no variant fits the pair.
        this.oper = oper.findVariant(left.getType().toEnum(), right.getType().toEnum());
        // Casting has to follow variant selection because the target types come from the chosen
        // variant, which may expect types different from the operands' own.
        leftOperand = CastUtil.castExpression(left, this.oper.getLeftType());
        rightOperand = CastUtil.castExpression(right, this.oper.getRightType());
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return new BinaryExpressionInstance(
                leftOperand.createInstance(ctx),
                rightOperand.createInstance(ctx),
                oper);
    }

    @Override
    public RuntimeDataType getType() {
        // The node's type is the variant's result type, not either operand type.
        return RuntimeDataType.valueOf(oper.getResultType());
    }

    @Override
    public IGeneralExpression optimize() {
        leftOperand = leftOperand.optimize();
        rightOperand = rightOperand.optimize();
        // Operands are optimized first, so folding runs bottom-up: in (1+2)+3 the inner node
        // becomes a literal, and the outer node then sees two literals and folds too.
        if (leftOperand instanceof Literal && rightOperand instanceof Literal) {
            // The literal is built from this node and its result type by
            // ExpressionUtil.createLiteral.
            return ExpressionUtil.createLiteral(this, getType());
        }
        return this;
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        leftOperand.acceptVisitor(visitor);
        rightOperand.acceptVisitor(visitor);
        visitor.visitPostorder(this);
    }

    /**
     * {@link BinaryExpression} instance
     */
    public static class BinaryExpressionInstance extends AbstractExpressionInstance implements IDebugEvaluateInstance {
        private final IGeneralExpressionInstance leftOperandInst;
        private final IGeneralExpressionInstance rightOperandInst;
        private final IBinaryOperatorVariant oper;

        public BinaryExpressionInstance(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IBinaryOperatorVariant oper) {
            leftOperandInst = left;
            rightOperandInst = right;
            this.oper = oper;
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // The variant receives the operand instances rather than their values, so the variant
            // itself decides when each side is evaluated.
            return oper.evaluate(leftOperandInst, rightOperandInst, rec, evalContext);
        }

        @Override
        public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // The debug path passes each operand through ExpressionUtil.wrapArgumentValue before
            // handing it to the variant, instead of the raw instances.
            return oper.evaluate(
                    ExpressionUtil.wrapArgumentValue(leftOperandInst, rec, evalContext),
                    ExpressionUtil.wrapArgumentValue(rightOperandInst, rec, evalContext),
                    rec, evalContext);
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            // The visit order is node, left operand, right operand, then the node again.
            visitor.visitPreorder(this);
            leftOperandInst.acceptVisitor(visitor);
            rightOperandInst.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }
    }
}
