/*
 * Adapts a Spark JavaPairRDD to the IPairRddB batch interface. Each operation forwards to the
 * wrapped RDD and wraps any new RDD again with the same function wrapper from RddBase, so chained
 * calls share one wrapper. User functions pass through that wrapper before Spark sees them.
 * Actions such as count, collectAsMap and the save methods run Spark jobs at once, while cache and
 * setName change the wrapped RDD in place and return this.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.spark.util.KryoClosureSerialization;
import com.garnolor.dqc.tasks.common.spark.CacheLevel;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IPairRddB;
import com.garnolor.dqc.tasks.common.spark.IPairRddS;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction2;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.HashPartitioner;
import org.apache.spark.api.java.JavaPairRDD;

/**
 * Implementation of {@link IPairRdd} using {@link JavaPairRDD}.
 *
 * @param <K> type of first value in {@link IPair} of key-value pair object.
 * @param <V> type of second value in {@link IPair} of key-value pair object.
 */
public class PairRdd<K, V> extends RddBase implements IPairRddB<K, V> {

    private static final long serialVersionUID = -6692034359155243367L;

    private final JavaPairRDD<K, V> rdd;

    /**
     * Entry point for wrapping a Spark pair RDD; the constructor also renames that RDD.
     */
    public static <K, V> PairRdd<K, V> wrap(IFunctionWrapper wrapper, JavaPairRDD<K, V> rdd) {
        return new PairRdd<K, V>(wrapper, rdd);
    }

    private PairRdd(IFunctionWrapper wrapper, JavaPairRDD<K, V> rdd) {
        super(wrapper);
        this.rdd = rdd;
        // Must come after the field assignment, because partitions() reads this.rdd; the name is
        // built from the partition count.
        rdd.setName(RddUtils.makeRddName(partitions()));
    }

    private <K1,V1> PairRdd<K1,V1> wrap(JavaPairRDD<K1,V1> rdd) {
        return wrap(wrapper, rdd);
    }

    public JavaPairRDD<K, V> unwrap() {
        return rdd;
    }

    @Override
    public IPairRddB<K, V> repartTo(int partSize, boolean toSmallerOnly) {
        // countRepartTo picks the target count; only a positive result triggers a shuffle through
        // repartition, while zero or a negative value returns this unchanged.
        int p = RddUtils.countRepartTo(partSize, rdd, toSmallerOnly);
        if (p > 0) {
            return wrap(rdd.repartition(p));
        }
        else {
            return this;
        }
    }

    @Override
    public int partitions() {
        return rdd.partitions().size();
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public IPairRddB<K, V> toRdd() {
        return this;
    }

    /**
     * Batch RDDs have no stream view, so this always throws; callers check isStream first.
     */
    @Override
    public IPairRddS<K, V> toStream() {
        throw new IllegalStateException(this+" is not a stream");
    }

    /**
     * Each scala tuple becomes an IPair so the result is a plain element RDD; mapToRdd does the
     * same.
     */
    @Override
    public IRdd<IPair<K, V>> flat() {
        return Rdd.wrap(wrapper, rdd.map(RddUtils.tuple2pair()));
    }

    @Override
    public <U> IRdd<U> map(IRddFunction2<K, V, U> f) {
        return Rdd.wrap(wrapper, rdd.map(wrapper.wrapToTuple(f)));
    }

    @Override
    public <K2, V2> IPairRdd<K2, V2> mapToPair(IRddPairFunction2<K, V, K2, V2> f) {
        return wrap(rdd.mapToPair(wrapper.wrapToPair(f)));
    }

    @Override
    public <U> IRdd<U> flatMap(IRddFunction2<K, V, Iterator<U>> f) {
        return Rdd.wrap(wrapper, rdd.flatMap(wrapper.wrapToTupleFlat(f)));
    }

    @Override
    public <K2, V2> IPairRdd<K2, V2> flatMapToPair(IRddFunction2<K, V, Iterator<IPair<K2, V2>>> f) {
        return wrap(rdd.flatMapToPair(wrapper.wrapToFlatPair(f)));
    }

    @Override
    public <U> IPairRdd<K, U> mapValues(IRddFunction<V, U> f) {
        return wrap(rdd.mapValues(wrapper.wrap(f)));
    }

    @Override
    public IPairRdd<K, V> sortByKey(Comparator<K> comp) {
        // A null comparator means the keys' natural ordering; otherwise the comparator is wrapped
        // by KryoClosureSerialization before Spark receives it.
        return wrap(comp == null ? rdd.sortByKey() : rdd.sortByKey(KryoClosureSerialization.wrap(comp)));
    }

    @Override
    public IPairRdd<K, V> reduceByKey(IRddFunction2<V, V, V> f) {
        return wrap(rdd.reduceByKey(wrapper.wrapTo2(f)));
    }

    @Override
    public Map<K, V> reduceByKeyLocally(IRddFunction2<V, V, V> f) {
        // Unlike reduceByKey this is an action: the reduced pairs come back to the driver as a
        // Map.
        return rdd.reduceByKeyLocally(wrapper.wrapTo2(f));
    }

    @Override
    public Map<K, V> collectAsMap() {
        // All pairs are brought to the driver; where a key occurs more than once, Spark keeps only
        // one of its values.
        return rdd.collectAsMap();
    }

    @Override
    public IPairRdd<K, Iterable<V>> groupByKey() {
        return wrap(rdd.groupByKey());
    }

    @Override
    public <W> IPairRdd<K, IPair<V, W>> join(IPairRdd<K, W> other, boolean leftOpt, boolean rightOpt, boolean joinNullKeys) {
        // Built on cogroup: each key's two value groups go to RddUtils.joinCombiner, whose output,
        // shaped by the three flags, forms the joined pairs.
        return this.cogroup(other).flatMapToPair(RddUtils.joinCombiner(leftOpt, rightOpt, joinNullKeys));
    }

    @Override
    public <W> IPairRdd<K, IPair<Iterable<V>, Iterable<W>>> cogroup(IPairRdd<K, W> other) {
        return RddUtils.cogroup(wrapper, this, other);
    }

    @Override
    public <C> IPairRdd<K, C> combineByKey(IRddFunction<V, C> createCombiner, IRddFunction2<C, V, C> mergeValue, IRddFunction2<C, C, C> mergeCombiners) {
        return wrap(rdd.combineByKey(wrapper.wrap(createCombiner), wrapper.wrapTo2(mergeValue), wrapper.wrapTo2(mergeCombiners)));
    }

    /**
     * other must be a PairRdd, otherwise the cast throws ClassCastException; Spark's union keeps
     * duplicate pairs.
     */
    @Override
    public IPairRdd<K, V> union(IPairRdd<K, V> other) {
        // unwrap other to compatible object
        PairRdd<K,V> oth = (PairRdd) other;

        JavaPairRDD<K, V> uni = rdd.union(oth.rdd);

        return wrap(uni);
    }

    @Override
    public IPairRdd<V, K> swap() {
        return wrap(rdd.mapToPair(RddUtils.swapFunc()));
    }

    @Override
    public IRdd<V> values() {
        return Rdd.wrap(wrapper, rdd.values());
    }

    @Override
    public IRdd<IPair<K, V>> mapToRdd() {
        return Rdd.wrap(wrapper, rdd.map(RddUtils.tuple2pair()));
    }

    @Override
    public IPairRdd<K, V> distinct() {
        return wrap(rdd.distinct());
    }

    @Override
    public IPairRdd<K, V> repartition(int num) {
        return wrap(rdd.repartition(num));
    }

    @Override
    public IPairRdd<K, V> coalesce(int num) {
        return wrap(rdd.coalesce(num));
    }

    @Override
    public IPairRdd<K, V> partitionBy() {
        // Keeps the current partition count but shuffles pairs by key hash, so all pairs with
        // equal keys land in the same partition.
        return wrap(rdd.partitionBy(new HashPartitioner(rdd.getNumPartitions())));
    }

    @Override
    public Iterator<IPair<K, V>> toLocalIterator() {
        // Pairs reach the driver one partition at a time, so the driver only needs room for the
        // largest partition.
        return rdd.map(RddUtils.tuple2pair()).toLocalIterator();
    }
    
    @Override
    public IPairRdd<K, V> cache() {
        return this.cache(null);
    }

    @Override
    public IPairRdd<K, V> cache(CacheLevel level) {
        // Spark rejects a later persist with a different level, so the first call fixes the level;
        // cache() passes null and leaves the level to translateCacheLevel.
        this.rdd.persist(RddUtils.translateCacheLevel(level));
        return this;
    }

    @Override
    public long count() {
        return rdd.count();
    }

    @Override
    public IPairRdd<K, V> saveAsTextFile(String path) {
        // Spark fails if the output directory already exists.
        rdd.saveAsTextFile(path);
        return this;
    }

    @Override
    public void saveAsNewAPIHadoopDataset(Object conf){
        // conf is typed Object but must be a Hadoop Configuration, or the cast throws
        // ClassCastException.
        rdd.saveAsNewAPIHadoopDataset((Configuration) conf);
    }

    @Override
    public IPairRdd<K, V> setName(String name) {
        this.rdd.setName(name);
        return this;
    }

    @Override
    public IPairRdd<IPair<K, V>, Long> zipWithUniqueId() {
        // Spark gives the items of partition k out of n the ids k, k+n, k+2n and so on; with 3
        // partitions, partition 1 gets 1, 4, 7, so ids are unique but have gaps.
        return wrap(rdd.zipWithUniqueId().mapToPair(RddUtils.ztuple2zpair()));
    }

    @Override
    public String toString() {
        return rdd.toString();
    }

}
