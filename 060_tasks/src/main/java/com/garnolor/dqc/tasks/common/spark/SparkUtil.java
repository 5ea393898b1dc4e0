/*
 * Spark dataset helpers: stamping records with a flow number, a map-side hash join against a small
 * keyed dataset, and running a batch transformation on either a batch or a streaming dataset. The
 * join groups the small side by key, collects it to the driver and broadcasts it. Each partition
 * of the large side then rebuilds a hash map from the broadcast and probes it, so the small side
 * must fit in memory.
 */
package com.garnolor.dqc.tasks.common.spark;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Common utility functions for Spark execution.
 */
public class SparkUtil {

    /**
     * The value returned by setFlow is used as the mapped element.
     */
    public static IRdd<SparkRecord> setFlow(IRdd<SparkRecord> rdd, final int flow) {
        return rdd.map(new IRddFunction<SparkRecord, SparkRecord>() {
            @Override
            public SparkRecord call(SparkRecord arg) throws Exception {
                return arg.setFlow(flow);
            }
        });
    }

    /**
     * Example: right side (a,1),(a,2) and left side (a,x),(b,y); with leftOuter the result is
     * (a,(x,1)),(a,(x,2)),(b,(y,null)), and without it b is dropped. A null left key finds matches
     * only when joinNullKeys is true.
     */
    public static <K, V, W> IPairRdd<K, IPair<V, W>> joinByHash(
            ISparkContext sparkContext,
            IPairRdd<K, V> rddLeftBig,
            IPairRddB<K, W> rddRightSmall,
            final boolean leftOuter,
            final boolean joinNullKeys) {
        IPairRddB<K, Iterable<W>> gpairs = (IPairRddB) rddRightSmall.groupByKey();
        List<IPair<K, Iterable<W>>> gpairsList;

        // collect pulls every grouped right pair into driver memory before the broadcast.
        gpairsList = gpairs.mapToRdd().toRdd().collect();

        final ISparkContext.IBroadcast<Collection<IPair<K, Iterable<W>>>> bc = sparkContext.broadcast(gpairsList);
        IRddFunction<Iterator<IPair<K, V>>, Iterator<IPair<K, IPair<V, W>>>> mapFunc = new IRddFunction<Iterator<IPair<K, V>>, Iterator<IPair<K, IPair<V, W>>>>() {
            @Override
            public Iterator<IPair<K, IPair<V, W>>> call(Iterator<IPair<K, V>> arg) throws Exception {
                // The lookup map is built once per partition, not once per element.
                Map<K, Iterable<W>> gpairsMapIn = createMap(bc.get());
                final boolean lo = leftOuter;
                final boolean jnk = joinNullKeys;
                return new FlatIterator<IPair<K, V>, IPair<K, IPair<V, W>>>(arg, new Function<IPair<K, V>, Iterator<IPair<K, IPair<V, W>>>>() {
                    @Override
                    public Iterator<IPair<K, IPair<V, W>>> apply(final IPair<K, V> pair) {
                        final K k = pair._1();
                        final V v = pair._2();
                        Iterable<W> items = (!jnk && k == null ? null : gpairsMapIn.get(k));
                        if (items != null) {
                            return new FunctionIterator<>(items.iterator(), (W w) -> new Pair<>(k, new Pair<>(v, w)));
                        } else if (lo) {
                            return Collections.<IPair<K, IPair<V, W>>>singleton(new Pair<>(k, new Pair<>(v, null))).iterator();
                        }
                        // A left element with no match when leftOuter is false yields null instead
                        // of an iterator.
                        return null;
                    }
                });
            }
        };
        return rddLeftBig.mapToRdd().mapPartitionsToPair(mapFunc);
    }

    /**
     * Keys are unique after groupByKey, so no entry overwrites another.
     */
    protected static <K, W> Map<K, Iterable<W>> createMap(Collection<IPair<K, Iterable<W>>> pairs) {
        Map<K, Iterable<W>> out = new HashMap<>(pairs.size());
        for (IPair<K, Iterable<W>> pair: pairs) {
            out.put(pair._1(), pair._2());
        }
        return out;
    }

    /**
     * A stream gets func applied to each batch through transform; a plain dataset gets it applied
     * once, directly.
     */
    public static <T> IRdd<T> applyToStream(IRdd<T> rdd, Function<IRddB<T>, IRddB<T>> func) {
        if (rdd.isStream()) {
            return rdd.toStream().transform(func::apply);
        } else {
            return func.apply(rdd.toRdd());
        }
    }

    public static <K, V> IPairRdd<K, V> applyToStream(IPairRdd<K, V> rdd, Function<IPairRddB<K, V>, IPairRddB<K, V>> func) {
        if (rdd.isStream()) {
            return rdd.toStream().transformToPair(func::apply);
        } else {
            return func.apply(rdd.toRdd());
        }
    }
}
