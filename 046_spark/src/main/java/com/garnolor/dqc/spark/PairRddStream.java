/*
 * Offers the same pair operations as the batch wrapper on a Spark Streaming JavaPairDStream, so
 * each call describes work done on every micro-batch. Operations the DStream API provides are
 * forwarded directly; the others go through transformToPair or transform, whose lambda receives
 * each batch's JavaPairRDD and applies the batch operation to it. Results are wrapped again with
 * the shared function wrapper from RddBase, and each new wrapper renames its batch RDDs through
 * the private setName helper. Batch code plugs in through transform, transformToPair and
 * foreachRdd, which hand each batch to it as a PairRdd.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.spark.util.KryoClosureSerialization;
import com.garnolor.dqc.tasks.common.spark.CacheLevel;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IPairRddB;
import com.garnolor.dqc.tasks.common.spark.IPairRddS;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddS;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;

import org.apache.spark.HashPartitioner;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.Function3;
import org.apache.spark.api.java.function.VoidFunction;
import org.apache.spark.streaming.Time;
import org.apache.spark.streaming.api.java.JavaPairDStream;

/**
 * Implementation of {@link IPairRddS} using {@link JavaPairDStream}.
 *
 * @param <K> type of first value in {@link IPair} of key-value pair object.
 * @param <V> type of second value in {@link IPair} of key-value pair object.
 */
public class PairRddStream<K, V> extends RddBase implements IPairRddS<K, V> {

    private static final long serialVersionUID = -8377908716452534630L;

    private final JavaPairDStream<K, V> stream;

    public static <K, V> PairRddStream<K, V> wrap(IFunctionWrapper wrapper, JavaPairDStream<K, V> stream) {
        return new PairRddStream<K, V>(wrapper, stream);
    }

    private PairRddStream(IFunctionWrapper wrapper, JavaPairDStream<K, V> stream) {
        super(wrapper);
        // A stream has no fixed partition count, so the name is built from 0; the renaming
        // transform is stored instead of the given stream, so each batch RDD gets that name plus
        // its id.
        this.stream = setName(stream, RddUtils.makeRddName(0));
    }

    public <K1,V1> PairRddStream<K1,V1> wrap(JavaPairDStream<K1,V1> stream) {
        return wrap(wrapper, stream);
    }

    public JavaPairDStream<K, V> unwrap() {
        return stream;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public IPairRddB<K, V> toRdd() {
        // A stream has no single batch RDD to return; transformToPair or foreachRdd reach each
        // batch instead.
        throw new IllegalStateException(this + " is not a batch rdd");
    }

    @Override
    public IPairRddS<K, V> toStream() {
        return this;
    }

    @Override
    public IRdd<IPair<K, V>> flat() {
        return RddStream.wrap(wrapper, stream.map(RddUtils.tuple2pair()));
    }

    @Override
    public <U> IRdd<U> map(IRddFunction2<K, V, U> f) {
        return RddStream.wrap(wrapper, stream.map(wrapper.wrapToTuple(f)));
    }

    @Override
    public <K2, V2> IPairRdd<K2, V2> mapToPair(IRddPairFunction2<K, V, K2, V2> f) {
        return wrap(stream.mapToPair(wrapper.wrapToPair(f)));
    }

    @Override
    public <U> IRdd<U> flatMap(IRddFunction2<K, V, Iterator<U>> f) {
        return RddStream.wrap(wrapper, stream.flatMap(wrapper.wrapToTupleFlat(f)));
    }

    @Override
    public <K2, V2> IPairRdd<K2, V2> flatMapToPair(IRddFunction2<K, V, Iterator<IPair<K2, V2>>> f) {
        return wrap(stream.flatMapToPair(wrapper.wrapToFlatPair(f)));
    }

    @Override
    public <U> IPairRdd<K, U> mapValues(IRddFunction<V, U> f) {
        return wrap(stream.mapValues(wrapper.wrap(f)));
    }

    @Override
    public IPairRdd<K, V> sortByKey(final Comparator<K> comp) {
        // The comparator choice is made once, here; the chosen lambda then sorts each batch RDD
        // separately, so ordering holds within a batch, not across batches.
        Function<JavaPairRDD<K,V>,JavaPairRDD<K,V>> sort = comp == null ?
                (Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> & Serializable) rdd -> rdd.sortByKey() :
                (Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> & Serializable) rdd -> rdd.sortByKey(KryoClosureSerialization.wrap(comp));
        return wrap(stream.transformToPair(sort));
    }

    @Override
    public IPairRdd<K, V> reduceByKey(IRddFunction2<V, V, V> f) {
        return wrap(stream.reduceByKey(wrapper.wrapTo2(f)));
    }

    @Override
    public IPairRdd<K, Iterable<V>> groupByKey() {
        return wrap(stream.groupByKey());
    }

    @Override
    public <W> IPairRdd<K, IPair<V, W>> join(IPairRdd<K, W> other, boolean leftOpt, boolean rightOpt, boolean joinNullKeys) {
        return this.cogroup(other).flatMapToPair(RddUtils.joinCombiner(leftOpt, rightOpt, joinNullKeys));
    }

    @Override
    public <W> IPairRdd<K, IPair<Iterable<V>, Iterable<W>>> cogroup(IPairRdd<K, W> other) {
        return RddUtils.cogroup(wrapper, this, other);
    }

    @Override
    public <C> IPairRdd<K, C> combineByKey(IRddFunction<V, C> createCombiner, IRddFunction2<C, V, C> mergeValue, IRddFunction2<C, C, C> mergeCombiners) {
        // The three functions are wrapped once, outside the lambda, so the per-batch closure
        // captures only these Spark functions and every batch reuses them.
        Function<V,C> createCombinerW = wrapper.wrap(createCombiner);
        Function2<C,V,C> mergeValueW = wrapper.wrapTo2(mergeValue);
        Function2<C,C,C> mergeCombinersW = wrapper.wrapTo2(mergeCombiners);

        return wrap(this.stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<K, C>> & Serializable) rdd -> rdd.combineByKey(createCombinerW, mergeValueW, mergeCombinersW)));
    }

    /**
     * other must be a PairRddStream, otherwise the cast throws ClassCastException.
     */
    @Override
    public IPairRdd<K, V> union(IPairRdd<K, V> other) {
        //unwrap object from unrelated rdd
        JavaPairDStream <K, V> oth = ((PairRddStream) other).stream;
        // perform union on each mini rdd
        JavaPairDStream<K, V> uni = stream.transformWithToPair(oth, (Function3<JavaPairRDD<K, V>, JavaPairRDD<K, V>, Time, JavaPairRDD<K, V>> & Serializable) (rdd1, rdd2, time) -> {
            JavaPairRDD<K, V> uniRdd = rdd1.union(rdd2);

            // if # of partitions would exceed 4* number of avail tasks, shrink back to # of higher partition num.
            int p1 = rdd1.partitions().size();
            int p2 = rdd2.partitions().size();
            int par = rdd1.context().defaultParallelism();
            int max = Math.max(p1, p2);
            // Example: with defaultParallelism 4, batches of 10 and 8 partitions give 18 > 16, so
            // the union is coalesced to 10; batches of 5 and 6 give 11, which is kept.
            if (p1 + p2 > 4 * par) {
                uniRdd = uniRdd.coalesce(max);
            }
            return uniRdd;
        });

        return wrap(uni);
    }

    @Override
    public IPairRdd<V, K> swap() {
        return wrap(stream.mapToPair(RddUtils.swapFunc()));
    }

    @Override
    public IRdd<V> values() {
        // Values are taken per batch through transform, giving an element stream rather than a
        // pair stream.
        return RddStream.wrap(wrapper, stream.transform((Function<JavaPairRDD<K, V>, JavaRDD<V>> & Serializable) rdd -> rdd.values()));
    }

    @Override
    public IRdd<IPair<K, V>> mapToRdd() {
        return RddStream.wrap(wrapper, stream.map(RddUtils.tuple2pair()));
    }

    @Override
    public IPairRdd<K, V> distinct() {
        return wrap(stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> & Serializable) rdd -> rdd.distinct()));
    }

    @Override
    public IPairRdd<K, V> repartition(int num) {
        // Shuffles each batch into num partitions; coalesce below works per batch without a
        // shuffle, so it can only lower the count.
        return wrap(stream.repartition(num));
    }

    @Override
    public IPairRdd<K, V> coalesce(int num) {
        return wrap(stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> & Serializable) rdd -> rdd.coalesce(num)));
    }

    @Override
    public IPairRdd<K, V> partitionBy() {
        // The HashPartitioner is built per batch from that batch's partition count, so equal keys
        // meet within one batch, but the count can differ between batches.
        return wrap(stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> & Serializable) rdd -> rdd.partitionBy(new HashPartitioner(rdd.getNumPartitions()))));
    }

    @Override
    public IPairRdd<K, V> cache() {
        return this.cache(null);
    }

    @Override
    public IPairRdd<K, V> cache(CacheLevel level) {
        // Persists every batch RDD the stream generates; Spark Streaming refuses to change the
        // level once the streaming context has started.
        this.stream.persist(RddUtils.translateCacheLevel(level));
        return this;
    }

    @Override
    public <U> IRddS<U> transform(java.util.function.Function<IPairRddB<K, V>, IRddB<U>> trans) {
        // The lambda runs on the driver once per batch: the batch is wrapped as a PairRdd, passed
        // to trans, and the result must be an Rdd, since it is cast before unwrap.
        return RddStream.wrap(wrapper, stream.transform((Function<JavaPairRDD<K, V>, JavaRDD<U>> & Serializable) rdd -> ((Rdd<U>) trans.apply(PairRdd.wrap(wrapper, rdd))).unwrap()));
    }

    @Override
    public <K2, V2> IPairRddS<K2, V2> transformToPair(java.util.function.Function<IPairRddB<K, V>, IPairRddB<K2, V2>> trans) {
        // Same per-batch pattern as transform, but trans must return a PairRdd.
        return wrap(stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<K2, V2>> & Serializable) rdd -> ((PairRdd<K2, V2>) trans.apply(PairRdd.wrap(wrapper, rdd))).unwrap()));
    }

    @Override
    public void foreachRdd(Consumer<IPairRddB<K, V>> func) {
        // Registers an output operation; once the streaming context starts, func runs on the
        // driver for every batch, receiving it as a PairRdd.
        stream.foreachRDD((VoidFunction<JavaPairRDD<K, V>> & Serializable) rdd -> {
            func.accept(PairRdd.wrap(wrapper, rdd));
        });
    }

    @Override
    public IPairRdd<K, V> saveAsTextFile(String path) {
        stream.foreachRDD((VoidFunction<JavaPairRDD<K, V>> & Serializable) rdd -> {
            // The rdd id is appended so that each batch writes to a distinct directory, since
            // saving twice to the same path would fail.
            rdd.saveAsTextFile(path + "." + rdd.id());
        });
        // Returns this; the save itself is an output operation that acts on each batch.
        return this;
    }

    @Override
    public IPairRdd<K, V> setName(String name) {
        // Unlike the batch version, the current stream is left as it is: a new wrapper around a
        // renaming transform is returned, so callers must use the returned object.
        return wrap(setName(stream, name));
    }

    @Override
    public IPairRdd<IPair<K, V>, Long> zipWithUniqueId() {
        // Ids are unique only within one batch, since each batch RDD is numbered on its own.
        return wrap(stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<IPair<K, V>, Long>> & Serializable) rdd -> rdd.zipWithUniqueId().mapToPair(RddUtils.ztuple2zpair())));
    }

    @Override
    public String toString() {
        return stream.toString();
    }

    private static <K, V> JavaPairDStream<K, V> setName(JavaPairDStream<K, V> stream, String name) {
        // The naming happens inside each batch's transform, where the RDD id is known, so batch
        // RDDs sharing a name stay distinguishable.
        return stream.transformToPair((Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> & Serializable) rdd -> rdd.setName(name + "." + rdd.id()));
    }

}
