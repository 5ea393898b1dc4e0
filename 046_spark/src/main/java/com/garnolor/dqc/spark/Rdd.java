/*
 * Wraps a Spark JavaRDD behind the plan's RDD interfaces. User functions pass through the shared
 * function wrapper before they reach Spark. Each transformation returns a new wrapper, or a
 * PairRdd for keyed results, around the resulting JavaRDD and carries the same function wrapper.
 * Actions such as count, collect, reduce and take return Spark's result directly. The stream
 * conversion always throws, since this type holds a batch RDD.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.CacheLevel;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.IRddS;

import java.util.Iterator;
import java.util.List;

import org.apache.spark.api.java.JavaRDD;

public class Rdd<T> extends RddBase implements IRddB<T>
{
	private static final long serialVersionUID = 3179488020399823891L;
	private final JavaRDD<T> rdd;

	public static <T> Rdd<T> wrap(IFunctionWrapper wrapper, JavaRDD<T> rdd) {
		return new Rdd<>(wrapper, rdd);
	}

	private Rdd(IFunctionWrapper wrapper, JavaRDD<T> rdd)
	{
		super(wrapper);
		this.rdd = rdd;
		// Every wrapping renames the underlying RDD from its partition count, so later wrap calls,
		// unpersist included, replace a name given earlier through setName.
		rdd.setName(RddUtils.makeRddName(partitions()));
	}

	private <U> Rdd<U> wrap(JavaRDD<U> rdd) { return wrap(wrapper, rdd); }

	public JavaRDD<T> unwrap() { return rdd; }

	// IRdd
	@Override
	public IRddB<T> repartTo(int partSize, boolean toSmallerOnly) {
		// RddUtils works out the target partition count from partSize and the RDD; a result of
		// zero or less means no repartition, and this same wrapper is returned.
		int p = RddUtils.countRepartTo(partSize, rdd, toSmallerOnly);
		if (p > 0) {
			return wrap(rdd.repartition(p));
		} else {
			return this;
		}
	}

	@Override public int partitions() { return rdd.getNumPartitions(); }

	@Override public boolean isStream() { return false; }

	@Override
	public IRddB<T> toRdd()
	{
		// Already a batch RDD, so the same wrapper is returned.
		return this;
	}

	@Override
	public IRddS<T> toStream()
	{
		// Always throws, because this wrapper holds only a batch RDD.
		throw new IllegalStateException(this + " is not a stream");
	}

	// IRddB
	@Override public <U> IRdd<U> map(IRddFunction<T, U> f) { return wrap(rdd.map(wrapper.wrap(f))); }
	public IRdd<T> filter(IRddFunction<T, Boolean> f) { return wrap(rdd.filter(wrapper.wrap(f))); }
	public <U> IRdd<U> flatMap(IRddFunction<T, Iterator<U>> f) { return wrap(rdd.flatMap(wrapper.wrapToFlat(f))); }
	@Override public <U> IRdd<U> mapPartitions(IRddFunction<Iterator<T>, Iterator<U>> f) { return wrap(rdd.mapPartitions(wrapper.wrapToFlat(f))); }
	@Override public <K, V> IPairRdd<K, V> mapPartitionsToPair(IRddFunction<Iterator<T>, Iterator<IPair<K, V>>> f) { return PairRdd.wrap(wrapper, rdd.mapPartitionsToPair(wrapper.wrapToFlatPair(f))); }
	public <U> IRdd<U> mapPartitionsWithIndex(IRddFunction2<Integer, Iterator<T>, Iterator<U>> f, boolean preservesPartitioning) { return wrap(rdd.mapPartitionsWithIndex(wrapper.wrapTo2(f), preservesPartitioning)); }
	public void foreach(IRddFunction<T, ?> f) { rdd.foreach(wrapper.wrapToVoid(f)); }
	@Override public <K, V> IPairRdd<K, V> mapToPair(IRddPairFunction<T, K, V> f) { return PairRdd.wrap(wrapper, rdd.mapToPair(wrapper.wrap(f))); }
	public <K, V> IPairRdd<K, V> flatMapToPair(IRddFunction<T, Iterator<IPair<K, V>>> f) {
		return PairRdd.wrap(wrapper, rdd.flatMapToPair(wrapper.wrapToFlatPair(f)));
	}
	public <K> IPairRdd<K, T> mapToKeyPair(IRddFunction<T, K> f) { return PairRdd.wrap(wrapper, rdd.mapToPair(wrapper.wrapToPair(f))); }
	public <K> IPairRdd<K, Iterable<T>> groupBy(IRddFunction<T, K> f) { return PairRdd.wrap(wrapper, rdd.groupBy(wrapper.wrap(f))); }
	public T reduce(IRddFunction2<T, T, T> f) { return rdd.reduce(wrapper.wrapTo2(f)); }
	public T treeReduce(IRddFunction2<T, T, T> f) { return rdd.treeReduce(wrapper.wrapTo2(f)); }
	@Override public IRdd<T> union(IRdd<T> other) {
		// The other side must be a Rdd; any other IRdd implementation fails this cast with
		// ClassCastException.
		Rdd<T> oth = (Rdd<T>) other;
		JavaRDD<T> uni = this.rdd.union(oth.rdd);
		return wrap(uni);
	}
	public IPairRdd<T, Long> zipWithUniqueId() { return PairRdd.wrap(wrapper, rdd.zipWithUniqueId()); }
	public IPairRdd<T, Long> zipWithIndex() { return PairRdd.wrap(wrapper, rdd.zipWithIndex()); }

	public IRdd<T> distinct() { return wrap(rdd.distinct()); }
	@Override public IRdd<T> repartition(int num) { return wrap(rdd.repartition(num)); }
	@Override public IRdd<T> coalesce(int num) { return wrap(rdd.coalesce(num)); }
	@Override public Iterator<T> toLocalIterator() { return rdd.toLocalIterator(); }
	@Override public void foreachPartition(IRddFunction<Iterator<T>, ?> f) { rdd.foreachPartition(wrapper.wrapToVoid(f)); }
	/**
	 * Passes a null level, which leaves the choice of storage level to
	 * RddUtils.translateCacheLevel.
	 */
	@Override public IRdd<T> cache() { return cache(null); }
	public IRdd<T> cache(CacheLevel level) {
		// Persists in place and returns this wrapper, whereas the transformations return new ones.
		rdd.persist(RddUtils.translateCacheLevel(level)); return this;
	}
	/**
	 * Returns a new wrapper, which renames the RDD again from its partition count.
	 */
	public IRdd<T> unpersist() { return wrap(rdd.unpersist()); }
	public List<T> collect() { return rdd.collect(); }
	@Override public long count() { return rdd.count(); }
	/**
	 * count runs only to force evaluation of the RDD, and its result is discarded.
	 */
	@Override public void trigger() { rdd.count(); }
	/**
	 * Writes the RDD as text files under the path and returns this wrapper for chaining.
	 */
	public IRdd<T> saveAsTextFile(String path) { rdd.saveAsTextFile(path); return this; }

	@Override
	public IRdd<T> setName(String name)
	{
		this.rdd.setName(name);
		return this;
	}

	@Override
	public String toString()
	{
		return rdd.toString();
	}

	@Override
	public List<T> take(int num)
	{
		return rdd.take(num);
	}
}
