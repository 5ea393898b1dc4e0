/*
 * Tests whether an item's value equals any value in a list, with three-valued results controlled
 * by the nulls flag. The constructor derives one comparison type by generalizing all element types
 * and then the item type, and rejects incompatible ones. Each instance casts the item and every
 * element to that type, so comparisons run on like values. Evaluation yields TRUE, FALSE or null.
 * optimize folds the whole test into a literal when the item and all elements are literals.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class InExpression implements IGeneralExpression {

    private IGeneralExpression item;
    private final IGeneralExpression[] elems;
    private final boolean nulls;
    /**
     * Common type that the item and all elements are cast to when an instance is created.
     */
    private final DataTypeEnum type;

    public InExpression(IGeneralExpression iitem, IGeneralExpression[] ielems, boolean nnulls) throws ExpressionConfigException {
        item = iitem;
        elems = ielems;
        nulls = nnulls;
        DataTypeEnum setType = null;
        for (int i = 0; i < ielems.length; i++) {
            DataTypeEnum t = ielems[i].getType().toEnum();
            // Elements whose type has no enum form do not take part in fixing the set type.
            if (t != null) {
                if (setType == null) {
                    setType = t;
                } else if (!CastUtil.isCompatible(t, setType)) {
                    throw new ExpressionConfigException("tasks.expressions.semantic.setInconsistent",
                            setType.toString(), t.toString());
                }

                // On the first typed element this generalizes the type with itself; later elements
                // widen it step by step.
                setType = CastUtil.generalize(t, setType);
            }
        }
        DataTypeEnum itemType = iitem.getType().toEnum();
        // The item must fit the combined type of the elements, not each one separately.
        if (!CastUtil.isCompatible(itemType, setType)) {
            throw new ExpressionConfigException("tasks.expressions.semantic.setInconsistentWithItem",
                    setType.toString(), itemType.toString());
        }
        type = CastUtil.generalize(itemType, setType);
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return new TheInstance(item, elems, nulls, type, ctx);
    }

    @Override
    public RuntimeDataType getType() {
        // The result is always declared BOOLEAN, even though evaluation can return null.
        return RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN);
    }

    @Override
    public IGeneralExpression optimize() {
        // Children are optimized in place before the literal check, so nested constant parts can
        // fold first.
        item = item.optimize();
        for (int i = 0; i < elems.length; i++) {
            elems[i] = elems[i].optimize();
        }
        if (!(item instanceof Literal)) {
            return this;
        }
        for (int i = 0; i < elems.length; i++) {
            if (!(elems[i] instanceof Literal)) {
                return this;
            }
        }
        return ExpressionUtil.createLiteral(this);
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        item.acceptVisitor(visitor);
        for (int i = 0; i < elems.length; i++) {
            elems[i].acceptVisitor(visitor);
        }
        visitor.visitPostorder(this);
    }

    private static class TheInstance extends AbstractExpressionInstance implements IDebugEvaluateInstance {

        private final IGeneralExpressionInstance item;
        private final IGeneralExpressionInstance[] elems;
        private final boolean nulls;

        protected TheInstance(IGeneralExpression iitem, IGeneralExpression[] ielems, boolean nnulls, DataTypeEnum type, IExpressionExecutionContext ctx) {
            // Casts are inserted here rather than in the constructor, so the stored children keep
            // their original types for visitors and optimize.
            item = CastUtil.castExpression(iitem, type).createInstance(ctx);
            elems = new IGeneralExpressionInstance[ielems.length];
            for (int i = 0; i < ielems.length; i++) {
                elems[i] = CastUtil.castExpression(ielems[i], type).createInstance(ctx);
            }
            nulls = nnulls;
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            Object o = item.evaluate(rec, evalContext);
            return isContainedIn(o, elems, rec, evalContext);
        }

        @Override
        public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Same as evaluate, except the elements are first passed through
            // ExpressionUtil.wrapArgumentValues.
            Object o = item.evaluate(rec, evalContext);
            return isContainedIn(o, ExpressionUtil.wrapArgumentValues(elems, rec, evalContext), rec, evalContext);
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            item.acceptVisitor(visitor);
            for (int i = 0; i < elems.length; i++) {
                elems[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
        }

        /**
         * Rules traced: with nulls false and a null item the result is null. With nulls true, a
         * null item and elements [1, null], the result is TRUE at the null element. With item 2
         * and elements [1, null], the result is null when nulls is false and FALSE when it is
         * true. With item 1, the result is TRUE as soon as 1 is reached.
         */
        private Boolean isContainedIn(Object o, IGeneralExpressionInstance[] elems, IObject[] rec, IExpressionEvaluationContext evalContext) {
            if (o == null && !nulls) {
                return null;
            }

            boolean wasNull = false;
            // The scan stops at the first match, so later elements are not evaluated.
            for (int i = 0; i < elems.length; i++) {
                Object oo = elems[i].evaluate(rec, evalContext);
                if (oo == null) {
                    if (o == null) {
                        return Boolean.TRUE;
                    }
                    wasNull = true;
                } else if (o != null && ExpressionUtil.equals(oo, o)) {
                    return Boolean.TRUE;
                }
            }
            return (wasNull && !nulls ? null : Boolean.FALSE);
        }
    }

}
