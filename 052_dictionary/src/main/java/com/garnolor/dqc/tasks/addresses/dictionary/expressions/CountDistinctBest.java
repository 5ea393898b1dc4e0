/*
 * Counts how many distinct non-null string values an aggregate sees. The function info accepts
 * only a single string argument, and then hands out a variant. That variant builds one
 * frequency-based instance per aggregate use. The instance feeds each non-null value to the base
 * class's write and, at the end, counts the counters the base class has kept.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.expressions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.internal.elements.aggregate.AggregateFunctionInfo;
import com.garnolor.dqc.expressions.internal.elements.aggregate.AggregateFunctionVariant;
import com.garnolor.dqc.expressions.internal.elements.aggregate.FreqAggregateExpressionInstanceBase;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class CountDistinctBest extends AggregateFunctionInfo {

    // Creates new instance
    public CountDistinctBest() {

        //set name of function & data type of return value
        super("countDistinctBest", "integer");
    }

    /**
     * Resolves the variant for the argument types. Only an exact one-element array holding STRING
     * matches. Any other shape, such as no arguments, two strings or one integer, throws with the
     * function name and the listed types.
     */
    @Override
    public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] types) throws ExpressionConfigException {

        if (types.length == 1 && types[0] == DataTypeEnum.STRING) {

            return new Variant(types[0]);
        }

        throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", new Object[]{getName(), ArrayUtil.toString(types)});
    }

    private static class Variant extends AggregateFunctionVariant {

        private final DataTypeEnum type;

        public Variant(DataTypeEnum type) {

            // The stored argument type is passed both as the input type here and to every
            // instance. The result type is fixed to INTEGER, matching the "integer" declared by
            // the function info.
            super(type, DataTypeEnum.INTEGER);
            this.type = type;
        }

        @Override
        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {

            return new Instance(args, type, ctx);
        }
    }

    private static class Instance extends FreqAggregateExpressionInstanceBase {

        //create new instance
        public Instance(IGeneralExpression.IGeneralExpressionInstance[] args, DataTypeEnum type, IExpressionExecutionContext ctx) {

            // The argument instances, the value type and the context all go straight to the
            // frequency base, which owns the storage behind write and counters.
            super(args, type, ctx);
        }

        @Override
        protected void accumulate(Object[] args) {

            //Add @args into an accumulator to count the number of all distinct values, use the method: write(Object value)
            //Null values are not included in the count
            if (args[0] != null) {
                // Only the first argument is used, because the variant admits exactly one.
                write(args[0]);
            }
        }

        @Override
        protected Object value() {

            //The number of distinct values is the number of accumulated counters
            int cnt = 0;
            // Counters are only iterated, so the size is found by walking them once and counting
            // each. If every input was null or there was no input, nothing was written and the
            // loop yields 0.
            for (FreqAggregateExpressionInstanceBase.Counter c : counters()) {
                cnt++;
            }

            return cnt;
        }
    }
}
