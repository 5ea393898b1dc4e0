/*
 * Keeps one Counter per distinct value, so frequency-based aggregates can read values with their
 * occurrence counts through counters(). Subclasses add values with write. save writes the number
 * of counters and then each value with its count. load adds those counts onto any existing
 * counters, so partial states combine by summing. When sorted is set, the map is a TreeMap and
 * counters come out in ascending natural order.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class FreqAggregateExpressionInstanceBase extends AggregateExpressionInstanceBase {
	private final Map<Object, Counter> counterMap;
	private final ISerializer<Object> ser;

	/**
	 * @param type type of the aggregatable expression
	 */
	protected FreqAggregateExpressionInstanceBase(IGeneralExpression.IGeneralExpressionInstance[] args, DataTypeEnum type, IExpressionExecutionContext ctx) {
		this(args, type, false, ctx);
	}

	@SuppressWarnings("unchecked")
	protected FreqAggregateExpressionInstanceBase(IGeneralExpression.IGeneralExpressionInstance[] args, DataTypeEnum type, boolean sorted, IExpressionExecutionContext ctx) {
		super(args);
		// A TreeMap orders keys by their natural ordering, so sorted subclasses need mutually
		// Comparable values and must keep nulls out of the map.
		counterMap = sorted ? new TreeMap<Object, Counter>() : new HashMap<Object, Counter>();
		ser = (ISerializer<Object>)SerializerFactory.getSerializer(type.getTypeClass());
	}

	@Override
	public void reset() {
		super.reset();
		counterMap.clear();
	}

	@Override
	public void save(OutputStream os) throws IOException {
		Serialize.serializeInt(counterMap.size(), os);
		// Values are written in map iteration order. load does not depend on that order, because
		// it looks each value up.
		for(Counter c : counterMap.values()) {
			ser.serialize(c.val, os);
			Serialize.serializeInt(c.cnt, os);
		}
	}

	@Override
	public void load(InputStream is) throws IOException {
		int n = Serialize.deserializeInt(is);
		while(n-- > 0) {
			Object val = ser.deserialize(is);
			int cnt = Serialize.deserializeInt(is);
			Counter c = counterMap.get(val);
			if(c == null)
				counterMap.put(val, c = new Counter(val));
			c.cnt += cnt;
		}

	}

	/**
	 * Returns a live view over the counters, not a copy. It reflects later writes and must not be
	 * iterated while write or load is changing the map.
	 */
	protected Iterable<Counter> counters() {
		return new Iterable<Counter>() {
			public Iterator<Counter> iterator() {
				return counterMap.values().iterator();
			}
		};
	}

	/**
	 * The first occurrence creates a Counter with count 0, which the increment then raises to 1.
	 */
	protected void write(Object val) {
		Counter c = counterMap.get(val);
		if(c == null)
			counterMap.put(val, c = new Counter(val));
		c.cnt++;
	}

	protected static class Counter {
		private final Object val;
		private int cnt = 0;

		private Counter(Object val) {
			this.val = val;
		}

		protected Object getValue() {
			return val;
		}

		protected int getCount() {
			return cnt;
		}
	}
}
