/*
 * Implements countDistinct, which takes exactly one argument and returns an integer. Non-null
 * values are written into the frequency structure of FreqAggregateExpressionInstanceBase. The
 * result is the number of counters that structure then yields.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class CountDistinct extends AggregateFunctionInfo {
	
	public CountDistinct() {
		super("countDistinct", "integer");
	}
	
	@Override
    public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] types) throws ExpressionConfigException {
		// Any other argument count, zero included, is reported as an unknown variant.
		if (types.length != 1) {
			throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", getName(), ArrayUtil.toString(types));	
			
		}
		return new Variant(types[0]);
	}
	
	private static class Variant extends AggregateFunctionVariant {
		
		/**
		 * Argument type, handed to each instance's frequency base constructor.
		 */
		private final DataTypeEnum type;

		private Variant(DataTypeEnum type) {
			super(type, DataTypeEnum.INTEGER);
			this.type = type;
		}

		public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
			return new Instance(args, type, ctx);
		}
	}
	
	private static class Instance extends FreqAggregateExpressionInstanceBase {
		
		public Instance(IGeneralExpression.IGeneralExpressionInstance[] args, DataTypeEnum type, IExpressionExecutionContext ctx) {
			super(args, type, ctx);
		}

		@Override
		protected Object value() {
			// Counts the counters one by one; the count stored in each counter is not looked at.
			int cnt = 0;
			for(Counter c : counters()) {
				cnt++;
			}
			return cnt; 
		}
		
        @Override
        protected void accumulate(Object[] args) {
            // Nulls are never written, so they create no counter and do not raise the result.
            if(args[0] != null) {
                write(args[0]);
            }            
        }
	}
}
