/*
 * Adapts a Spark JavaDStream to the project's IRddS interface, so that code written against IRdd
 * runs once per micro-batch. Each transformation either calls the matching DStream operator or,
 * where DStream has none, applies the batch RDD operation inside transform or transformToPair. The
 * result is a new wrapper sharing the same IFunctionWrapper, and pair results are wrapped by
 * PairRddStream. foreach, foreachPartition, saveAsTextFile and foreachRdd register output
 * operations through foreachRDD instead of running at once. Lambdas are cast to intersection types
 * with Serializable so Spark can ship them.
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

import java.io.Serializable;
import java.util.Iterator;
import java.util.function.Consumer;

import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function3;
import org.apache.spark.api.java.function.VoidFunction;
import org.apache.spark.streaming.Time;
import org.apache.spark.streaming.api.java.JavaDStream;

public class RddStream<T> extends RddBase implements IRddS<T> {

    private static final long serialVersionUID = -1927779316259244986L;

    public static <T> RddStream<T> wrap(IFunctionWrapper wrapper, JavaDStream<T> stream) {
        return new RddStream<>(wrapper, stream);
    }

    private final JavaDStream<T> stream;

    private RddStream(IFunctionWrapper wrapper, JavaDStream<T> stream) {
        super(wrapper);
        // Every wrapped stream gets a naming transform, so each batch RDD is labelled with the
        // name from RddUtils.makeRddName(0) followed by its RDD id.
        this.stream = setName(stream, RddUtils.makeRddName(0));
    }

    /**
     * Reuses this instance's wrapper, so derived streams convert user functions the same way.
     */
    public <U> RddStream<U> wrap(JavaDStream<U> rdd) {
        return wrap(wrapper, rdd);
    }

    public JavaDStream<T> unwrap() {
        return stream;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public IRddB<T> toRdd() {
        // A stream is never a single batch RDD; per-batch RDDs are reachable through transform or
        // foreachRdd.
        throw new IllegalStateException(this + " is not a batch rdd");
    }

    @Override
    public IRddS<T> toStream() {
        return this;
    }

    @Override
    public <U> IRdd<U> map(IRddFunction<T, U> f) {
        return wrap(stream.map(wrapper.wrap(f)));
    }

    public IRdd<T> filter(IRddFunction<T, Boolean> f) {
        return wrap(stream.filter(wrapper.wrap(f)));
    }

    public <U> IRdd<U> flatMap(IRddFunction<T, Iterator<U>> f) {
        return wrap(stream.flatMap(wrapper.wrapToFlat(f)));
    }

    @Override
    public <U> IRdd<U> mapPartitions(IRddFunction<Iterator<T>, Iterator<U>> f) {
        return wrap(stream.mapPartitions(wrapper.wrapToFlat(f)));
    }

    @Override
    public <K, V> IPairRdd<K, V> mapPartitionsToPair(IRddFunction<Iterator<T>, Iterator<IPair<K, V>>> f) {
        return PairRddStream.wrap(wrapper, stream.mapPartitionsToPair(wrapper.wrapToFlatPair(f)));
    }

    public <U> IRdd<U> mapPartitionsWithIndex(IRddFunction2<Integer, Iterator<T>, Iterator<U>> f, boolean preservesPartitioning) {
        // DStream has no mapPartitionsWithIndex, so it is applied to each batch RDD, and partition
        // indices restart at 0 in every batch.
        return wrap(stream.transform((Function<JavaRDD<T>, JavaRDD<U>> & Serializable)
                rdd -> rdd.mapPartitionsWithIndex(wrapper.wrapTo2(f), preservesPartitioning)));
    }

    public void foreach(IRddFunction<T, ?> f) {
        // Registers an output operation; f runs for every element of each batch only once the
        // streaming context runs.
        stream.foreachRDD((VoidFunction<JavaRDD<T>> & Serializable) rdd -> rdd.foreach(wrapper.wrapToVoid(f)));
    }

    @Override
    public <K, V> IPairRdd<K, V> mapToPair(IRddPairFunction<T, K, V> f) {
        return PairRddStream.wrap(wrapper, stream.mapToPair(wrapper.wrap(f)));
    }

    public <K, V> IPairRdd<K, V> flatMapToPair(IRddFunction<T, Iterator<IPair<K, V>>> f) {
        return PairRddStream.wrap(wrapper, stream.flatMapToPair(wrapper.wrapToFlatPair(f)));
    }

    public <K> IPairRdd<K, T> mapToKeyPair(IRddFunction<T, K> f) {
        return PairRddStream.wrap(wrapper, stream.mapToPair(wrapper.wrapToPair(f)));
    }

    public <K> IPairRdd<K, Iterable<T>> groupBy(IRddFunction<T, K> f) {
        // Grouping happens within one batch only; equal keys from different batches are not
        // merged.
        return PairRddStream.wrap(wrapper, stream.transformToPair((Function<JavaRDD<T>, JavaPairRDD<K, Iterable<T>>> & Serializable)
                rdd -> rdd.groupBy(wrapper.wrap(f))));
    }

    @Override
    public IRdd<T> union(IRdd<T> other) {
        // other must be an RddStream, otherwise the cast throws ClassCastException.
        JavaDStream<T> oth = ((RddStream<T>)other).stream;
        JavaDStream<T> uni = stream.transformWith(oth, (Function3<JavaRDD<T>, JavaRDD<T>, Time, JavaRDD<T>> & Serializable)
                (rdd1, rdd2, time) -> {
                    // The plain union has p1 + p2 partitions.
                    JavaRDD<T> uniRdd = rdd1.union(rdd2);
                    int p1 = rdd1.partitions().size();
                    int p2 = rdd2.partitions().size();
                    int par = rdd1.context().defaultParallelism();
                    int max = Math.max(p1, p2);
                    // too many partitions compared to the parallelism: shrink to the larger input's count
                    if (p1 + p2 > 4 * par) {
                        // For example p1 = 10, p2 = 12 and parallelism 4 give 22 > 16, so the
                        // batch is coalesced to 12; with parallelism 8 the limit is 32 and the 22
                        // partitions stay.
                        uniRdd = uniRdd.coalesce(max);
                    }
                    return uniRdd;
                });
        return wrap(uni);
    }

    public IPairRdd<T, Long> zipWithUniqueId() {
        // IDs are assigned per batch RDD, so the same ID can appear again in later batches.
        return PairRddStream.wrap(wrapper, stream.transformToPair((Function<JavaRDD<T>, JavaPairRDD<T, Long>> & Serializable)
                rdd -> rdd.zipWithUniqueId()));
    }

    public IPairRdd<T, Long> zipWithIndex() {
        // Indexes start again from 0 in each batch.
        return PairRddStream.wrap(wrapper, stream.transformToPair((Function<JavaRDD<T>, JavaPairRDD<T, Long>> & Serializable)
                rdd -> rdd.zipWithIndex()));
    }

    public IRdd<T> distinct() {
        // Duplicates are removed within a batch, not across batches.
        return wrap(stream.transform((Function<JavaRDD<T>, JavaRDD<T>> & Serializable) rdd -> rdd.distinct()));
    }

    @Override
    public IRdd<T> repartition(int num) {
        return wrap(stream.repartition(num));
    }

    @Override
    public IRdd<T> coalesce(int num) {
        // DStream has no coalesce, so it is applied to each batch RDD.
        return wrap(stream.transform((Function<JavaRDD<T>, JavaRDD<T>> & Serializable)
                rdd -> rdd.coalesce(num)));
    }

    @Override
    public void foreachPartition(IRddFunction<Iterator<T>, ?> f) {
        stream.foreachRDD((VoidFunction<JavaRDD<T>> & Serializable) rdd -> rdd.foreachPartition(wrapper.wrapToVoid(f)));
    }

    @Override
    public IRdd<T> cache() {
        // Passes null, leaving the storage level to RddUtils.translateCacheLevel.
        return cache(null);
    }

    public IRdd<T> cache(CacheLevel level) {
        // Persists this stream in place and returns this, unlike the transformations, which return
        // new wrappers.
        this.stream.persist(RddUtils.translateCacheLevel(level));
        return this;
    }

    public IRdd<T> unpersist() {
        // Returns a new stream whose batch RDDs are unpersisted as they are produced; this stream
        // keeps its persistence setting.
        return wrap(stream.transform((Function<JavaRDD<T>, JavaRDD<T>> & Serializable) rdd -> rdd.unpersist()));
    }

    public IRdd<T> saveAsTextFile(String path) {
        stream.foreachRDD((VoidFunction<JavaRDD<T>> & Serializable) rdd -> {
            // Each batch writes to its own directory, for example path "out" with RDD id 42 gives
            // "out.42", so batches never target the same directory.
            rdd.saveAsTextFile(path + "." + rdd.id());
        });
        return this;
    }

    @Override
    public IRdd<T> setName(String name) {
        return wrap(setName(stream, name));
    }

    @Override
    public void trigger() {
        this.stream.count();
    }

    public <U> IRddS<U> transform(IRddFunction<IRddB<T>, IRddB<U>> trans) {
        return wrap(stream.transform(
                (Function<JavaRDD<T>, JavaRDD<U>> & Serializable)
                        rdd -> ((Rdd<U>) trans.call(Rdd.wrap(wrapper, rdd))).unwrap()));
    }

    @Override
    public void foreachRdd(Consumer<IRddB<T>> func) {
        // func is called on the driver once per batch with that batch's RDD wrapped as an Rdd.
        stream.foreachRDD((VoidFunction<JavaRDD<T>> & Serializable) rdd -> func.accept(Rdd.wrap(wrapper, rdd)));
    }

    @Override
    public String toString() {
        return stream.toString();
    }

    private static <T> JavaDStream<T> setName(JavaDStream<T> stream, String name) {
        // The RDD id is appended so each batch's RDD gets a distinct name, for example "x" with id
        // 7 becomes "x.7".
        return stream.transform((Function<JavaRDD<T>, JavaRDD<T>> & Serializable)
                rdd -> rdd.setName(name + "." + rdd.id()));
    }
}
