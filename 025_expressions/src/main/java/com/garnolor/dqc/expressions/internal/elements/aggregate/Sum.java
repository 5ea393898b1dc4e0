/*
 * Defines the sum aggregate for integer, long, float and boolean inputs, each variant building a
 * SumInstanceBase that does the adding in BigDecimal. A variant supplies only convert, which turns
 * one non-null input into a BigDecimal, and result, which turns the final total back into the
 * output type. Counting, null skipping and merging of saved state stay in the base class.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Sum {

    /**
     * Integer inputs are widened exactly, so running totals can pass the int range without
     * wrapping; only the final conversion checks the range.
     */
    static AggregateFunctionVariant SUM_INTEGER = new AggregateFunctionVariant(DataTypeEnum.INTEGER) {

        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new SumInstanceBase(args, ctx) {
                protected BigDecimal convert(Object val) {
                    return new BigDecimal(BigInteger.valueOf(((Integer) val).intValue()));
                }

                protected Object result(BigDecimal sum, int count) {
                    // intValueExact throws an ArithmeticException when the total falls outside
                    // the int range, rather than keeping only the low 32 bits.
                    return new Integer(sum.intValueExact());
                }
            };
        }
    };

    /**
     * Inputs are cast to BigInteger, so this variant expects LONG values to be carried as
     * BigInteger; a plain Long would fail the cast with a ClassCastException.
     */
    static AggregateFunctionVariant SUM_LONG = new AggregateFunctionVariant(DataTypeEnum.LONG) {
        @Override
        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new SumInstanceBase(args, ctx) {
                protected BigDecimal convert(Object val) {
                    return new BigDecimal((BigInteger) val);
                }

                protected Object result(BigDecimal sum, int count) {
                    // A total of whole numbers has no fraction, so toBigInteger loses nothing
                    // here.
                    return sum.toBigInteger();
                }
            };
        }
    };

    static AggregateFunctionVariant SUM_FLOAT = new AggregateFunctionVariant(DataTypeEnum.FLOAT) {

        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new SumInstanceBase(args, ctx) {
                protected BigDecimal convert(Object val) {
                    return (BigDecimal) val;
                }

                protected Object result(BigDecimal sum, int count) {
                    // The total keeps the largest scale among the added values, e.g. 1.5 plus 2.25
                    // gives 3.75.
                    return sum;
                }
            };
        }
    };

    static AggregateFunctionVariant SUM_BOOLEAN = new AggregateFunctionVariant(DataTypeEnum.BOOLEAN) {

        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new SumInstanceBase(args, ctx) {
                protected BigDecimal convert(Object val) {
                    // Each true adds one and each false adds zero, so the total is the number of
                    // true inputs.
                    return (((Boolean) val).booleanValue() ? new BigDecimal(BigInteger.ONE) : new BigDecimal(BigInteger.ZERO));
                }

                protected Object result(BigDecimal sum, int count) {
                    // The result is true when at least one input was true, and false for inputs
                    // false, false; with no non-null input, value() returns null before this is
                    // reached.
                    return new Boolean(sum.signum() == 1);
                }
            };
        }
    };

}
