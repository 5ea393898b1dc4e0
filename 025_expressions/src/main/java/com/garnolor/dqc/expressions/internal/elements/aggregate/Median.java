/*
 * Defines the median aggregate on top of the frequency base, using a sorted counter map.
 * MedianInstance counts each non-null value. value walks the counters in ascending order and
 * subtracts twice each count from the total until the remainder drops to zero or below. That picks
 * the middle value for an odd count and the lower of the two middle values for an even count.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class Median extends AggregateFunctionInfo {

	public Median() {
		super("median", null, "expression");
	}

	@Override
	public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] types) throws ExpressionConfigException {
		// Only a single argument is accepted, and its type is handed to MedianVariant. Any other
		// count throws.
		if(types.length == 1)
			return new MedianVariant(types[0]);
		throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant",
				getName(), ArrayUtil.toString(types));
	}

	private static class MedianVariant extends AggregateFunctionVariant {
		private final DataTypeEnum type;

		private MedianVariant(DataTypeEnum type) {
			super(type);
			this.type = type;
		}

		@Override
		public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
			return new MedianInstance(args, type, ctx);
		}
	}

	@SuppressWarnings("unchecked")
	private static class MedianInstance extends FreqAggregateExpressionInstanceBase {
		public MedianInstance(IGeneralExpression.IGeneralExpressionInstance[] args, DataTypeEnum type, IExpressionExecutionContext ctx) {
			super(args, type, true, ctx);
		}

		@Override
		public boolean isOrderSensitive() {
			return true;
		}

		@Override
		protected void accumulate(Object[] args) {
			// Nulls are not counted, so they neither shift the median nor reach the sorted map.
			if(args[0] != null) {
				write(args[0]);
			}
		}

		@Override
		protected Object value() {
			// walk the sorted counters until half of the values have been passed
			long remaining = 0;
			for(Counter c : counters())
				remaining += c.getCount();
			for(Counter c : counters()) {
				// the total is taken from the counters, so value can be called repeatedly.
				// Example with values 1,2,3,4: 4-2=2, 2-2=0, so 2 is returned; with 1,2,3 it goes
				// 3,1,-1 and returns 2.
				remaining -= c.getCount() * 2;
				if(remaining <= 0)
					return c.getValue();
			}
			// Reached only when no values were counted, so an empty or all-null group yields null.
			return null;
		}
	}
}
