/*
 * Implements ordering comparisons as a range test on a comparator's sign. The comparison is
 * clamped to -1, 0 or 1, and the result is TRUE when that value lies between lbound and rbound
 * inclusive. findVariant checks type compatibility through CastUtil, generalizes both types to
 * one, and builds a fresh variant per call with a comparator chosen for that type. The inner
 * variants read the bounds from their enclosing operator. A null operand yields null, except for
 * strings, which use emptiness rules instead.
 */
package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.compare.BooleanComparator;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression.IGeneralExpressionInstance;

import java.util.Comparator;

/**
 * relational operator base class. Performs inequality comparison: <, <=, etc.
 * 
 * 
 */
public class InequalityRelationalOperator extends BinaryOperator {

    /**
     * Non-static inner class, so inBound can read the enclosing operator's bounds; its own cmp is
     * the comparator chosen in findVariant, not necessarily the operator's.
     */
    private class Variant implements IBinaryOperatorVariant {

        private final Comparator cmp;

        private final DataTypeEnum argType;

        private Variant(Comparator cmp, DataTypeEnum argType) {
            this.cmp = cmp;
            this.argType = argType;
        }

        @Override
        public DataTypeEnum getLeftType() {
            return argType;
        }

        @Override
        public DataTypeEnum getRightType() {
            return argType;
        }

        /**
         * findVariant builds variants directly for already-resolved types, so this method is not
         * consulted there; calling it throws IllegalStateException.
         */
        @Override
        public boolean supportsInput(DataTypeEnum left, DataTypeEnum right) {
            throw new IllegalStateException("insane!");
        }

        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            Object lval = left.evaluate(recs, evaluationContext);

            // A null left returns null without evaluating the right operand.
            if (lval == null) return null;

            Object rval = right.evaluate(recs, evaluationContext);

            if (rval == null) return null;

            return doCompare(lval, rval);
        }

        /**
         * The comparator's result is clamped to its sign so bounds can be written as -1, 0 or 1,
         * e.g. a result of -42 becomes -1.
         */
        protected Boolean doCompare(Object left, Object right) {
            int v = cmp.compare(left, right);

            if (v < 0) {
                v = -1;
            } else if (v > 0) v = 1;

            return inBound(v);
        }

        /**
         * Example: bounds -1 and 0 give TRUE for less-or-equal, and bounds 1 and 1 give TRUE only
         * for greater.
         */
        protected Boolean inBound(int v) {
            return (lbound <= v) && (v <= rbound) ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        public DataTypeEnum getResultType() {
            return DataTypeEnum.BOOLEAN;
        }
    }

    /**
     * Both sides are evaluated up front. Values that ExpressionUtil.isEmpty accepts sort before
     * any non-empty string, and two empty values compare equal, so the result is never null.
     */
    private class StringVariant extends Variant {
        private StringVariant(Comparator cmp, DataTypeEnum ct) {
            super(cmp, ct);
        }

        @Override
        public Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
            String lval = (String) left.evaluate(recs, evaluationContext);
            String rval = (String) right.evaluate(recs, evaluationContext);

            if (ExpressionUtil.isEmpty(lval)) return inBound(ExpressionUtil.isEmpty(rval) ? 0 : -1);
            else if (ExpressionUtil.isEmpty(rval)) return inBound(1);

            return doCompare(lval, rval);
        }
    }

    /**
     * Inclusive lower limit on the clamped result; if it exceeds rbound the operator is FALSE for
     * all non-null operands.
     */
    private final int lbound;

    private final int rbound;

    /**
     * Comparator for non-boolean types; the short constructor uses ComparableComparator.INSTANCE.
     */
    private final Comparator cmp;

    public InequalityRelationalOperator(String name, int lbound, int rbound) {
        this(name, lbound, rbound, ComparableComparator.INSTANCE);
    }

    public InequalityRelationalOperator(String name, int lbound, int rbound, Comparator cmp) {
        // The array is empty because the overriding findVariant builds variants on demand.
        super(name, new IBinaryOperatorVariant[0]);

        this.cmp = cmp;
        this.lbound = lbound;
        this.rbound = rbound;
    }

    @Override
    public IBinaryOperatorVariant findVariant(DataTypeEnum left, DataTypeEnum right) throws ExpressionConfigException {
        // Incompatible types are rejected at setup with the same message key that
        // BinaryOperator.findVariant uses.
        if (!CastUtil.isCompatible(left, right)) { throw new ExpressionConfigException("tasks.expressions.semantic.binaryOperatorUndefined", name, left
                .toString(), right.toString()); }

        DataTypeEnum ct = CastUtil.generalize(left, right);

        // Booleans always use BooleanComparator whatever comparator was configured, and strings
        // get the empty-value handling.
        if (ct == DataTypeEnum.BOOLEAN) return new Variant(BooleanComparator.INSTANCE, ct);
        else if (ct == DataTypeEnum.STRING) return new StringVariant(cmp, ct);

        return new Variant(cmp, ct);
    }
}
