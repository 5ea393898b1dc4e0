/*
 * Provides the two plain count variants. COUNT takes no arguments and counts every record it
 * accumulates, while EXPR_COUNT takes one argument and counts only the records where that argument
 * is not null. Both use CountFunctionInstance, an int counter into which partial results are
 * merged by addition.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * count aggregation to be distinguished from aggregation that count number of distinct values 
 */
public class Count {

    static AggregateFunctionVariant COUNT = new AggregateFunctionVariant(new DataTypeEnum[0], DataTypeEnum.INTEGER, null) {
        @Override
        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new CountFunctionInstance(args);
        }
    };
    
    /**
     * Built with a null argument type. Its instance overrides accumulate so that null values are
     * skipped before counting.
     */
    static AggregateFunctionVariant EXPR_COUNT = new AggregateFunctionVariant((DataTypeEnum) null, DataTypeEnum.INTEGER) {
        @Override
        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new CountFunctionInstance(args) {
                public void accumulate(Object[] args) { 
                    if(args[0] != null) super.accumulate(args);
                }
            };
        };
    };

    static class CountFunctionInstance extends AggregateExpressionInstanceBase {
        /**
         * Number of records counted since the last reset, held in an int.
         */
        private int current = 0;

        public CountFunctionInstance(IGeneralExpression.IGeneralExpressionInstance[] args) {
            super(args);
        }

        public void reset() {
            super.reset();
            current = 0;
        }

        protected Object value() {
            return new Integer(current);
        }


        @Override
        public void accumulate(Object[] args) {
            current++;
        }

        public void save(OutputStream os) throws IOException {
            Serialize.serializeInt(current, os);            
        }

        public void load(InputStream is) throws IOException {
            // Adds the saved count instead of replacing the current one, so loading partial counts
            // of 3 and 4 into a fresh instance gives 7.
            current += Serialize.deserializeInt(is);                      
        }	        

    }

}
