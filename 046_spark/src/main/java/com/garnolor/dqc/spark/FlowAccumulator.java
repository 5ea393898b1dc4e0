/*
 * Counts records flowing through an RDD and the milliseconds spent on them, as a Spark
 * accumulator. addAccumulator registers a new accumulator under an id and wraps each partition's
 * iterator in a FlowIterator. That iterator adds its count and elapsed time every 100000 records
 * and once more when the partition is exhausted. Spark merges the per-task copies into the
 * registered instance, whose value() gives the totals.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;

import java.util.Iterator;

import org.apache.spark.SparkContext;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.util.AccumulatorV2;

public class FlowAccumulator extends AccumulatorV2<FlowAccumulator.FlowIncrement, FlowAccumulator.FlowIncrement> {
	private static final long serialVersionUID = -8000974367539290917L;

	private long count;
	private long time;

	public FlowAccumulator() {
		this(0, 0);
	}

	private FlowAccumulator(long count, long time) {
		this.count = count;
		this.time = time;
	}

	public void add(long count, long time) {
		this.count += count;
		this.time += time;
	}

	@Override
	public void add(FlowIncrement inc) {
		count += inc.count;
		time += inc.time;
	}

	@Override
	public AccumulatorV2<FlowIncrement, FlowIncrement> copy() {
		return new FlowAccumulator(count, time);
	}

	@Override
	public boolean isZero() {
		return count == 0;
	}

	@Override
	public void merge(AccumulatorV2<FlowIncrement, FlowIncrement> acc) {
		// Adds the other accumulator's totals through its value snapshot.
		add(acc.value());
	}

	@Override
	public void reset() {
		count = 0;
		time = 0;
	}

	@Override
	public FlowIncrement value() {
		// Returns a new snapshot, so later adds do not change it.
		return new FlowIncrement(count, time);
	}

	public static class FlowIncrement {
		public final long count;
		public final long time;

		public FlowIncrement(long count, long time) {
			this.count = count;
			this.time = time;
		}

		@Override
		public String toString() {
			// E.g. count 5 and time 20 print as "5/20ms".
			return count + "/" + time + "ms";
		}
	}

	public static <T> IRdd<T> addAccumulator(JavaSparkContext jsc, IRdd<T> rdd, String id) {
		SparkContext sc = jsc.sc();
		FlowAccumulator acc = new FlowAccumulator();
		sc.register(acc, id);
		// Elements pass through unchanged; counting happens only as each partition is iterated.
		return rdd.mapPartitions(new FlowCounter<>(acc));
	}

	private static class FlowCounter<T> implements IRddFunction<Iterator<T>, Iterator<T>> {
		private static final long serialVersionUID = -2813440307556961425L;
		private final FlowAccumulator acc;

		protected FlowCounter(FlowAccumulator acc) {
			this.acc = acc;
		}

		@Override
		public Iterator<T> call(Iterator<T> arg) throws Exception {
			return new FlowIterator<>(arg, acc);
		}
	}

	private static class FlowIterator<T> implements Iterator<T> {
		private final Iterator<T> delegate;
		private final FlowAccumulator acc;
		private long counter = 0;
		private long lastTime;

		protected FlowIterator(Iterator<T> delegate, FlowAccumulator acc) {
			this.delegate = delegate;
			this.acc = acc;
			this.lastTime = System.currentTimeMillis();
		}

		@Override
		public boolean hasNext() {
			boolean out = delegate.hasNext();
			// Flushes the remainder when the delegate is exhausted. counter is zero after a flush,
			// so repeated hasNext calls add nothing.
			if (!out && counter > 0) {
				add();
			}
			return out;
		}

		@Override
		public T next() {
			T out = delegate.next();
			// Flushes every 100000 elements, e.g. for 250000 elements two flushes happen here and
			// the last 50000 are added at hasNext.
			if (++counter >= 100000) {
				add();
			}
			return out;
		}

		private void add() {
			long t = System.currentTimeMillis();
			// Time runs from construction or the previous flush, so each flush adds only the
			// milliseconds since then.
			acc.add(counter, t - lastTime);
			this.lastTime = t;
			counter = 0;
		}
	}
}
