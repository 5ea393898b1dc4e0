/*
 * Implements a minimum or maximum aggregate, chosen by the max flag, that returns either the
 * extreme value itself or a second expression taken from the row holding that extreme. Each
 * Variant fixes the comparator and the serializers. Its inner Instance reads those fields
 * directly, so every Instance created by one Variant shares them. Null inputs are skipped, ties
 * keep the first non-null result, and load merges a saved state by replaying it through
 * accumulate.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.ReverseComparator;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class Extrems extends AggregateFunctionInfo {
	/**
	 * When true, the natural-order comparator is reversed, so accumulate can always look for the
	 * smallest element under comparator.
	 */
	private final boolean max;

	public Extrems(String name, boolean max) {
		super(name, null, "expression[, result]");
		this.max = max;
	}

	@Override
	public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] types) throws ExpressionConfigException {
		// With one argument the extreme itself is returned. With two arguments the first is
		// compared and the second is returned. Any other count throws.
		if(types.length != 1 && types.length != 2) {
			throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", getName(), ArrayUtil.toString(types));
		}
		if(types.length == 1)
			return new Variant(types[0], max);
		else
			return new Variant(types[0], types[1], max);
	}

	private static class Variant extends AggregateFunctionVariant {
		protected final Comparator<Object> comparator;
		private final boolean outRef;
		private final ISerializer<Object> ser;
		private final ISerializer<Object> outSer;

		@SuppressWarnings({"rawtypes", "unchecked"})
		private Variant(DataTypeEnum inType, boolean max) {
			super(inType, inType);
			comparator = max ? new ReverseComparator(ComparableComparator.INSTANCE) : ComparableComparator.INSTANCE;
			outRef = false;
			ser = (ISerializer<Object>)SerializerFactory.getSafeSerializer(inType.getTypeClass());
			outSer = null;
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		private Variant(DataTypeEnum inType, DataTypeEnum outType, boolean max) {
			super(inType, outType);
			comparator = max ? new ReverseComparator(ComparableComparator.INSTANCE) : ComparableComparator.INSTANCE;
			outRef = true;
			ser = (ISerializer<Object>)SerializerFactory.getSafeSerializer(inType.getTypeClass());
			outSer = (ISerializer<Object>)SerializerFactory.getSafeSerializer(outType.getTypeClass());
		}

		@Override
		public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
			return new Instance(args);
		}

		private class Instance extends AggregateExpressionInstanceBase {
			private Instance(IGeneralExpression.IGeneralExpressionInstance[] args) {
				super(args);
			}

			private Object current = null;
			private Object currentOut = null;

			public void reset() {
				super.reset();
				current = null;
				currentOut = null;
			}

			protected Object value() {
				return currentOut; //may be null if there are NULLs only
			}

			@Override
			protected void accumulate(Object[] args) {
				if(args[0] == null)
					return;

				// The first non-null value gets a forced -1, so it is taken unconditionally. Under
				// comparator, a negative c means the new value is better, zero means a tie, and a
				// positive c means it is worse. For max the reversed comparator flips this, so a
				// larger number gives a negative c.
				int c = current == null ? -1 : comparator.compare(args[0], current);
				if(c > 0) {
					return;
				}
				Object out = args[outRef ? 1 : 0];
				// Example for min with rows (3,x), (1,y), (1,z): 3 is taken with x, then 1 beats 3
				// and takes y, and the tie with 1 keeps y, so value returns y. On a tie the stored
				// result is replaced only while it is still null.
				if(c < 0) {
					current = args[0];
					currentOut = out;
				}
				else {
					if(currentOut == null)
						currentOut = out;
				}
			}

			@Override
			public void save(OutputStream os) throws IOException {
				// current is written even when nothing was accumulated, in which case it is null.
				// load then adds nothing, because accumulate ignores a null first argument.
				ser.serialize(current, os);
				if(outRef)
					outSer.serialize(currentOut, os);
			}

			@Override
			public void load(InputStream is) throws IOException {
				// Feeding the saved pair through accumulate merges it with this instance's current
				// state instead of overwriting it, using the same comparison and tie rules.
				Object curr = ser.deserialize(is);
				if(outRef) {
					Object currOut = outSer.deserialize(is);
					accumulate(new Object[] {curr, currOut});
				}
				else
					accumulate(new Object[] {curr});
			}
		}
	}
}
