/*
 * Implements the mode aggregate. The result is the most frequent non-null value of the first
 * argument, or, with two arguments, the second argument recorded for that value. Each distinct
 * value gets a CounterRecord holding its count, the ordinal at which it was first seen, and its
 * result. Ties on count go to the smallest ordinal. save writes these records, and load merges
 * them into the map, summing counts for values already present.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Modus extends AggregateFunctionInfo {

	public Modus() {
		super("modus", null, "expression[, result]");
	}

	/**
	 * With one argument the mode itself is returned (result index 0). With two arguments the first
	 * is counted and the second is returned (index 1). Any other count throws.
	 */
	public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] types) throws ExpressionConfigException {
		if(types.length < 1 || types.length > 2)
			throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", getName(), ArrayUtil.toString(types));
		if(types.length == 1)
			return new Variant(types[0], types[0], 0);
		else
			return new Variant(types[0], types[1], 1);
	}

	private static class Variant extends AggregateFunctionVariant {
		private final int valIdx;
		private final ISerializer<Object> argSer;
		private final ISerializer<Object> resSer;

		@SuppressWarnings("unchecked")
		private Variant(DataTypeEnum aggregType, DataTypeEnum appendType, int valIdx) {
			super(aggregType, appendType);
			this.valIdx = valIdx;
			argSer = (ISerializer<Object>)SerializerFactory.getSerializer(aggregType.getTypeClass());
			// The result serializer exists only when the result comes from a second argument. With
			// one argument the result equals the key and is not written separately.
			resSer = valIdx == 0 ? null : (ISerializer<Object>)SerializerFactory.getSafeSerializer(appendType.getTypeClass());
		}

		public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
			return new Instance(args, valIdx, argSer, resSer);
		}
	}

	private static class Instance extends AggregateExpressionInstanceBase {
		private final Map<Object, CounterRecord> map = new HashMap<Object, CounterRecord>();
		private final int valIdx;
		private final ISerializer<Object> argSer;
		private final ISerializer<Object> resSer;
		/**
		 * Number of non-null values accumulated or loaded so far. It supplies the ordinal of each
		 * newly seen value.
		 */
		private int count = 0;

		private Instance(IGeneralExpression.IGeneralExpressionInstance[] args, int valIdx, ISerializer<Object> argSer, ISerializer<Object> resSer) {
			super(args);
			this.valIdx = valIdx;
			this.argSer = argSer;
			this.resSer = resSer;
		}

		public boolean isOrderSensitive() {
			return true;
		}

		public void reset() {
			super.reset();
			count = 0;
			map.clear();
		}

		protected Object value() {
			// Starting from max 0, the first record with a positive count is always taken.
			// Example: values a, b, b, a give a (count 2, ordinal 0) and b (count 2, ordinal 1),
			// so a wins whatever order the HashMap yields. An empty map returns null.
			int max = 0;
			int maxOrd = 0;
			Object maxResult = null;
			for(CounterRecord cr : map.values()) {
				if(cr.count < max)
					continue;
				if(cr.count > max || cr.ord < maxOrd) {
					max = cr.count;
					maxOrd = cr.ord;
					maxResult = cr.result;
				}
			}
			return maxResult;
		}

		@Override
		protected void accumulate(Object[] args) {
			Object v = args[0];
			if(v != null) {
				CounterRecord cr = map.get(v);
				// A new value records the current total as its ordinal and takes its result from
				// this row. A later row only fills the result if it is still null.
				if(cr == null)
					map.put(v, cr = new CounterRecord(count, args[valIdx]));
				else if(cr.result == null)
					cr.result = args[valIdx];
				cr.count++;
				count++;
			}
		}

		@Override
		public void save(OutputStream os) throws IOException {
			Serialize.serializeInt(map.size(), os);
			for(Map.Entry<Object, CounterRecord> me : map.entrySet()) {
				argSer.serialize(me.getKey(), os);
				CounterRecord cr = me.getValue();
				Serialize.serializeInt(cr.count, os);
				Serialize.serializeInt(cr.ord, os);
				if(resSer != null)
					resSer.serialize(cr.result, os);
			}
		}

		@Override
		public void load(InputStream is) throws IOException {
			int n = Serialize.deserializeInt(is);
			while(n-- > 0) {
				Object val = argSer.deserialize(is);
				int count = Serialize.deserializeInt(is);
				int ord = Serialize.deserializeInt(is);
				// Without a result serializer the result is the key itself, matching the
				// one-argument case where args[0] doubles as the result.
				Object res = val;
				if(resSer != null)
					res = resSer.deserialize(is);

				// An existing record keeps its own ordinal and only gains the loaded count; a new
				// record takes the saved ordinal.
				CounterRecord cr = map.get(val);
				if(cr == null)
					map.put(val, cr = new CounterRecord(ord, res));
				else if(cr.result == null)
					cr.result = res;
				cr.count += count;

				// The local count shadows the field, so this.count is needed to add the loaded
				// count to the running total.
				this.count += count;
			}
		}

		/**
		 * Per-value state: ord is fixed when the value is first seen and decides ties, while
		 * result may still be filled later as long as it is null.
		 */
		private static class CounterRecord {
			private final int ord;
			private Object result;
			private int count = 0;

			private CounterRecord(int ord, Object result) {
				this.ord = ord;
				this.result = result;
			}
		}
	}
}
