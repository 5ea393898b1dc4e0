/*
 * Implements countUnique, which takes exactly one argument and returns an integer. Non-null values
 * go to the frequency base through write. The result counts only the counters whose count is
 * exactly 1, and it differs from countDistinct only in this test in value.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class CountUnique extends AggregateFunctionInfo {
	
	public CountUnique() {
		super("countUnique", "integer");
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
			int cnt = 0;
			for(Counter c : counters()) {
				// Only a counter with count exactly 1 adds to the result; a counter with count 0,
				// or 2 and above, is passed over.
				if(c.getCount() == 1) cnt++;
			}
			return cnt; 
		}
		
        @Override
        protected void accumulate(Object[] args) {
            // Nulls are never written, so they can neither add to nor remove from the result.
            if(args[0] != null) {
                write(args[0]);
            }            
        }
	}
}
