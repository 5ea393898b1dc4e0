/*
 * Implements `random` with zero, one or two integer arguments and returns a uniform integer
 * between low and high, both inclusive. Bounds given as literals are resolved once in
 * calculateRange. A bound left as null there is evaluated from its argument on each call.
 * Evaluation returns null if either bound is null or low exceeds high. When both bounds are
 * constant and equal, optimize swaps in FixRandomFunctor, which returns that constant.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

/**
 * <code>random</code> function functor factory.
 * 
 */
public class RandomFunctorFactory extends FunctorFactoryBase {

    protected RandomFunctorFactory() {
        super("random");
        // CHECKSTYLE:OFF
        addSignature("integer", "");
        addSignature("integer", "integer to");
        addSignature("integer", "integer from, integer to");
        // CHECKSTYLE:ON
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IFunctionFactory#createFunctor(com.garnolor.dqc.expressions.model.util.IGeneralExpression[])
     */
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) {
        // Every argument must be integer-typed, otherwise the call does not match and null is
        // returned.
        for (IGeneralExpression arg : args) {
            if (!arg.getType().isInteger()) {
                return null;
            }
        }
        Integer[] range = calculateRange(args);
        if (range == null) {
            return null;
        }
        return new RandomFunctor(args, range);
    }

    private Integer[] calculateRange(IGeneralExpression[] args) {
        // With no arguments the range is {0, 1}, so the result is 0 or 1.
        if (args.length == 0) {
            return new Integer[] {0, 1};
        }
        if (args.length == 1) {
            // One argument is the upper bound with low fixed at 0; a non-literal gives null here,
            // which means the bound is evaluated at run time.
            Integer maxLit = getIntegerLiteral(args[0]);
            return new Integer[] {0, maxLit};
        }

        if (args.length == 2) {
            Integer lowLit = getIntegerLiteral(args[0]);
            Integer maxLit = getIntegerLiteral(args[1]);
            return new Integer[] {lowLit, maxLit};

        }
        // More than two arguments matches no signature, which makes createFunctor return null.
        return null;
    }

    private Integer getIntegerLiteral(IGeneralExpression expr) {
        if (!(expr instanceof Literal)) {
            return null;
        }
        Literal lit = (Literal) expr;
        // The caller has already checked the argument type, so a non-integer literal here is
        // treated as an internal error.
        AssertUtil.assertTrue(lit.getType().isInteger(),
            "CODE: invalid data type encountered.");
        return (Integer) lit.getValue();
    }

    private class RandomFunctor extends SimpleFunctor {

        private final Integer low;
        private final Integer high;

        public RandomFunctor(IGeneralExpression[] args, Integer[] range) {
            super(args, DataTypeEnum.INTEGER);
            low = range[0];
            high = range[1];
        }

        /**
         * @see com.garnolor.dqc.expressions.model.util.IGeneralExpression#optimize()
         */
        public IGeneralExpression optimize() {
            // For example random(5, 5) becomes a functor that always returns 5.
            if (low != null && high != null && low.intValue() == high.intValue()) {
                return new FixRandomFunctor(expressions, low);
            }
            return this;
        }

        protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext) {
            Integer lowEff = getValue(low, args, rec, evalContext, true);
            Integer highEff = getValue(high, args, rec, evalContext, false);
            if (lowEff == null || highEff == null) {
                return null;
            }
            // An empty range such as random(5, 3) yields null rather than an error.
            if (lowEff.intValue() > highEff.intValue()) {
                return null;
            } else if (lowEff.intValue() == highEff.intValue()) {
                return lowEff;
            } else {
                // there is at least 2 values, do real random
                return new Integer(generateRnd(lowEff.intValue(), highEff.intValue()));
            }
        }

        /**
         * Returns the precomputed bound if there is one; otherwise it evaluates the matching
         * argument for the current record.
         */
        private Integer getValue(Integer precalcValue, IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext, boolean isLow) {
            if (precalcValue != null) { // already calculated
                return precalcValue;
            }

            // A low bound is only left unresolved in the two-argument form, because the zero- and
            // one-argument forms fix it at 0.
            if (isLow) {
                AssertUtil.assertEquals(2, args.length, "CODE: arguments to calculate low boundary are invalid");
                return (Integer) args[0].evaluate(rec, evalContext);
            }

            // this is for high: a single argument is the upper bound, otherwise the second one
            if (args.length == 1) {
                return (Integer) args[0].evaluate(rec, evalContext);
            }
            return (Integer) args[1].evaluate(rec, evalContext);
        }

        /**
         * Adds floor(random × span) to from, where span = to − from + 1 is computed in long. For
         * example, from 3 and to 5 give span 3, and a random value of 0.7 gives 3 + 2 = 5. Using
         * long avoids int overflow for wide ranges, such as the span 2^32 of the full int range.
         */
        private int generateRnd(int from, int to) {
            // from and to are handled differently, because of possible overflow issues
            int r = (int) ((long) from + (long) (generateRnd() * ((long) to - from + (long) 1)));
            // Clamps to the upper bound in case the product rounds up to the full span.
            if (r > to) { // do not run to to the infinity
                r = to;
            }
            return r;
        }

        /**
         * Synchronized on the functor instance, so concurrent evaluations of one functor draw
         * numbers one at a time.
         */
        private synchronized double generateRnd() {
            return Math.random();
        }

    }

    /**
     * Returned by optimize for equal constant bounds; it keeps the original arguments but never
     * evaluates them.
     */
    private class FixRandomFunctor extends SimpleFunctor {

        /** value */
        private final Integer value;

        public FixRandomFunctor(IGeneralExpression[] args, Integer value) {
            super(args, DataTypeEnum.INTEGER);
            this.value = value;
        }

        protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext) {
            return value;
        }

        /**
         * @see com.garnolor.dqc.expressions.model.util.IGeneralExpression#optimize()
         */
        public IGeneralExpression optimize() {
            return this;
        }

    }
}
