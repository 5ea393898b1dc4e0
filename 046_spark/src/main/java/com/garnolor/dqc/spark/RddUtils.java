/*
 * Collects static helpers that connect the project's RDD abstractions to Spark. It resolves the
 * default storage level once, at class load, from a system property, and maps the project's cache
 * levels onto Spark storage levels. It estimates a target partition count from a sampled size of
 * an RDD, and converts a Hadoop Configuration to and from a string map. Joins run through cogroup,
 * then joinCombiner, which hands each key's grouped values to joinCombine, which returns a
 * CartesianIterator over that key's left and right values. The tuple-to-pair functions are shared
 * static instances wrapped with KryoClosureSerialization.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.spark.util.KryoClosureSerialization;
import com.garnolor.dqc.tasks.common.spark.CacheLevel;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDDLike;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.StorageLevels;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.storage.StorageLevel;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.apache.spark.util.SizeEstimator;

import scala.Tuple2;

/** Utility methods used by Spark-related classes. */
public class RddUtils {
    /** Default persistence level for Spark RDDs. */
    public static final StorageLevel CACHE_LEVEL = getStorageLevel();

    /**
     * Looks up the upper-cased property value as a field of StorageLevels, so memory_and_disk
     * resolves to StorageLevels.MEMORY_AND_DISK. Because CACHE_LEVEL is initialized from this
     * method, an invalid value makes the class initializer throw and RddUtils fail to load.
     */
    private static StorageLevel getStorageLevel() {
        // configurable by cacheStorageLevel system property
        int mod = Modifier.PUBLIC | Modifier.STATIC;

        String csl = System.getProperty("cacheStorageLevel");
        // An unset or empty property falls through to DISK_ONLY.
        if (csl != null && !csl.isEmpty()) {
            try {
                Field fld = StorageLevels.class.getField(csl.toUpperCase());
                if (fld.getType() == StorageLevel.class && (fld.getModifiers() & mod) == mod) {
                    // Passing null to get works because the modifier check above has confirmed the
                    // field is static.
                    return (StorageLevel) fld.get(null);
                }
            } catch (Exception e) {
            }
            // Reached both when the reflective lookup throws and when the field fails the type or
            // public static check.
            throw new IllegalStateException("invalid cacheStorageLevel parameter: " + csl);
        }

        return StorageLevels.DISK_ONLY;
    }

    /**
     * An extractor for constructing RDD names based on call stack.
     * @return name of a last method where short call stack name was added, null if not found
     */
    public static String makeRddName(int parts) {
        // Frames of the Rdd and PairRdd classes are skipped, so the name points at the first
        // caller outside them.
        String rddCn1 = Rdd.class.getName();
        String rddCn2 = PairRdd.class.getName();
        // Index 0 of this stack is this method and index 1 is its caller, so the scan starts at 2.
        StackTraceElement[] stes = new Exception().getStackTrace();
        for (int i = 2; i < stes.length; i++) {
            StackTraceElement ste = stes[i];
            String cn = ste.getClassName();
            if (!rddCn1.equals(cn) && !rddCn2.equals(cn)) {
                // Builds a name such as "{3} MyTask.run->map (MyTask.java:42)": the parts count in
                // braces, the simple class name, the calling method, then the method it called,
                // taken from the previous frame.
                cn = "{" + parts + "} " + cn.substring(cn.lastIndexOf('.') + 1);
                // NB here and below, `i` can't be zero, as stes[0] is this method and stes[1] is added method
                cn += "." + ste.getMethodName() + "->" + stes[i - 1].getMethodName();
                cn += " (" + ste.getFileName() + ":" + ste.getLineNumber() + ")";
                return cn;
            }
        }
        // Null when every frame from index 2 onward belongs to Rdd or PairRdd.
        return null;
    }

    /**
     * Translate CacheLevel to Spark StorageLevel
     * @param cacheLevel cache level
     * @return spark storage level
     */
    public static StorageLevel translateCacheLevel(CacheLevel cacheLevel) {
        // A null level selects CACHE_LEVEL, which comes from the cacheStorageLevel property or
        // defaults to DISK_ONLY.
        if (cacheLevel == null) {
            return CACHE_LEVEL;
        }
        switch (cacheLevel) {
            case DISK_ONLY:
                return StorageLevels.DISK_ONLY;
            case DISK_ONLY_2:
                return StorageLevels.DISK_ONLY_2;
            case MEMORY_AND_DISK:
                return StorageLevels.MEMORY_AND_DISK;
            case MEMORY_AND_DISK_2:
                return StorageLevels.MEMORY_AND_DISK_2;
            case MEMORY_AND_DISK_SER:
                return StorageLevels.MEMORY_AND_DISK_SER;
            case MEMORY_AND_DISK_SER_2:
                return StorageLevels.MEMORY_AND_DISK_SER_2;
            case MEMORY_ONLY:
                return StorageLevels.MEMORY_ONLY;
            case MEMORY_ONLY_2:
                return StorageLevels.MEMORY_ONLY_2;
            case MEMORY_ONLY_SER:
                return StorageLevels.MEMORY_ONLY_SER;
            case MEMORY_ONLY_SER_2:
                return StorageLevels.MEMORY_ONLY_SER_2;
            case NONE:
                return StorageLevels.NONE;
            case OFF_HEAP:
                return StorageLevels.OFF_HEAP;
        }
        // Reached for any CacheLevel constant not listed in the switch.
        throw new IllegalArgumentException("Cache level " + cacheLevel + " does not have a direct equivalent in Spark.");
    }

    /**
     * Count how many partitions given RDD should be (estimated as accurate as we can).
     * @param partSize size we try to spread on one partition, in bytes
     * @param rdd RDD to process
     * @param toSmallerOnly true if we should continue only if new partition number is not smaller than current
     * @param <T> resulting RDD type (we do not need to know that)
     * @return how many partitions spark should be, -1 in case of problem
     */
    public static <T extends JavaRDDLike<?, ?>> int countRepartTo(int partSize, T rdd, boolean toSmallerOnly) {
        // A non-positive partSize falls back to spark.ata.partSize from the RDD's Spark conf, read
        // with a default of 0, and -1 is returned unless that gives a positive value.
        if (partSize <= 0) {
            partSize = ParseUtils.parseInt(
                    rdd.context().conf().get("spark.ata.partSize", null),
                    0);
            if (partSize <= 0) {
                return -1;
            }
        }

        int pnum = rdd.getNumPartitions();
        if (pnum == 0) {  // should not happen theoretically
            return -1;
        }

        rdd.name();
        // Runs a Spark job over every partition. Each partition emits at most one projected size,
        // and fold adds them starting from null, so an RDD whose partitions are all empty yields
        // null.
        Double sizeDbl = rdd.mapPartitionsToDouble(it -> {
            // estimate RDD size
            // the size estimator is really slow, so sampling is used
            // 10% sample, first element is guaranteed, counts are projected back to overall ones and summed
            long size = 0, count = 0, total = 0;
            Random rnd = new Random();
            while (it.hasNext()) {
                Object obj = it.next();
                // Always samples the first element, then each later one with probability 100/1000,
                // about 10%.
                if (count == 0 || rnd.nextInt(1000) < 100) {
                    ++count;
                    size += SizeEstimator.estimate(obj);
                }
                total++;
            }
            if (count == 0) {  // empty partition
                // Empty partitions contribute nothing, so fold sees only real estimates.
                return Collections.emptyIterator();
            } else {
                // Scales the sampled bytes by total/count. For example, 50 sampled elements
                // totalling 5,000 bytes in a partition of 480 elements give 5000 * 480 / 50 =
                // 48,000 bytes.
                double sd = (double)size * total / count;
                return Collections.singleton(sd).iterator();
            }
        }).fold(null, (a, b) -> a == null ? b : b == null ? a : Double.valueOf(a + b));
        // 32 << 20 is 33,554,432 bytes, so any smaller partSize, configured or passed in, is
        // raised to that.
        partSize = partSize < 32 << 20 ? 32 << 20 : partSize;  // not lower than 32 MB
        // Checked only after fold has already run the full sampling job.
        if (sizeDbl == null) {
            return -1;
        }
        // Ceiling division: e.g. 100 MB estimated with a 32 MB partSize gives (104857600 +
        // 33554431) / 33554432 = 4 partitions. The cast to int happens after dividing.
        int pnum2 = (int)((sizeDbl + partSize - 1) / partSize);
        // -1 also means no change: it is returned when the count would stay the same, and, with
        // toSmallerOnly, when it would shrink. For example, 8 current and 4 estimated partitions
        // give -1 with the flag and 4 without it.
        if (pnum2 == pnum || (toSmallerOnly && pnum2 < pnum)) {
            return -1;
        }
        return pnum2;
    }

    /**
     * Copies each entry yielded by the Configuration's iterator into a HashMap presized to
     * conf.size().
     */
    public static Map<String, String> conf2map(Configuration conf) {
        Map<String, String> out = new HashMap<>(conf.size());
        for (Map.Entry<String, String> me : conf) {
            out.put(me.getKey(), me.getValue());
        }
        return out;
    }

    /**
     * The false argument makes the new Configuration skip default resources, so it holds only the
     * map's entries.
     */
    public static Configuration map2conf(Map<String, String> map) {
        Configuration out = new Configuration(false);
        for (Map.Entry<String, String> me : map.entrySet()) {
            out.set(me.getKey(), me.getValue());
        }
        return out;
    }

    /** Cogroup two pair RDDs. */
    @SuppressWarnings("unchecked")
    public static <K, V, W> IPairRdd<K, IPair<Iterable<V>, Iterable<W>>> cogroup(IFunctionWrapper wrapper, IPairRdd<K, V> left, IPairRdd<K, W> right) {
        // Dispatches on the four combinations of PairRdd (static) and PairRddStream inputs. The
        // result is a stream whenever either side is a stream, and each grouped Tuple2 becomes an
        // IPair through tuple2pair.
        if (left instanceof PairRdd) {
            JavaPairRDD<K, V> leftU = ((PairRdd<K, V>)left).unwrap();
            if (right instanceof PairRdd) {
                return PairRdd.wrap(wrapper, leftU.cogroup(((PairRdd<K, W>)right).unwrap()).mapValues(tuple2pair()));
            } else if (right instanceof PairRddStream) {
                JavaPairDStream<K, W> rightU = ((PairRddStream<K, W>)right).unwrap();
                // For a static left and a streaming right, every batch RDD of the stream is
                // cogrouped with the same left RDD.
                return PairRddStream.wrap(wrapper, rightU.transformToPair((rdd) -> leftU.cogroup(rdd)).mapValues(tuple2pair()));
            }
        } else if (left instanceof PairRddStream) {
            JavaPairDStream<K, V> leftU = ((PairRddStream<K, V>)left).unwrap();
            if (right instanceof PairRdd) {
                // Here mapValues runs inside the transform, on each batch's cogrouped RDD, instead
                // of on the resulting stream.
                return PairRddStream.wrap(wrapper,
                    leftU.transformToPair((rdd) -> rdd.cogroup(((PairRdd<K, W>)right).unwrap()).mapValues(tuple2pair()))
                );
            } else if (right instanceof PairRddStream) {
                JavaPairDStream<K, W> rightU = ((PairRddStream<K, W>)right).unwrap();
                return PairRddStream.wrap(wrapper,leftU.cogroup(rightU).mapValues(tuple2pair()));
            }
        }
        // Any other pairing of input types, including a null on either side, ends here.
        throw new IllegalArgumentException("Unable cogroup " + left + " with " + right);
    }

    /** Join combiner, for usage within cogroup. */
    public static <K, V, W> IRddFunction2<K, IPair<Iterable<V>, Iterable<W>>, Iterator<IPair<K, IPair<V, W>>>>
    joinCombiner(final boolean leftOpt, final boolean rightOpt, final boolean joinNullKeys) {
        // Each call unpacks the cogrouped pair and delegates to joinCombine with the flags
        // captured when joinCombiner was called.
        return new IRddFunction2<K, IPair<Iterable<V>, Iterable<W>>, Iterator<IPair<K, IPair<V, W>>>>() {
            public Iterator<IPair<K, IPair<V, W>>> call(K v1, IPair<Iterable<V>, Iterable<W>> v2) throws Exception {
                return joinCombine(v1, v2._1(), v2._2(), leftOpt, rightOpt, joinNullKeys);
            }
        };
    }

    /** Generic combiner, for combining left and right values. */
    public static <K, V, W> Iterator<IPair<K, IPair<V, W>>> joinCombine(K key, Iterable<V> left, Iterable<W> right, boolean leftOpt, boolean rightOpt, boolean joinNullKeys) {
        // With joinNullKeys off, null-key values are never matched with each other. Right values
        // are emitted with a null left when leftOpt is set, and left values with a null right when
        // rightOpt is set, so with neither flag set null-key rows are dropped.
        if (key == null && !joinNullKeys) {
            Collection<IPair<V, W>> data = new ArrayList<IPair<V, W>>(100);

            if (leftOpt) {
                right.forEach(x -> data.add(new Pair<V, W>(null, x)));
            }

            if (rightOpt) {
                left.forEach(x -> data.add(new Pair<V, W>(x, null)));
            }

            // Turns each collected value pair into (null, pair) as the result is iterated.
            return new FunctionIterator<IPair<V, W>, IPair<K, IPair<V, W>>>(
                    data.iterator(),
                    p -> new Pair<K, IPair<V, W>>(null, p));
        }

        Collection<V> lData = new ArrayList<V>(100);
        Collection<W> rData = new ArrayList<W>(100);

        // Both sides are copied into lists because CartesianIterator rescans one side for each
        // value of the other.
        left.forEach(x -> lData.add(x));
        right.forEach(x -> rData.add(x));

        // An empty side ends the key with no rows unless that side is optional. In that case a
        // single null is added, giving outer rows such as (key, (null, w)), and both lists are
        // non-empty before CartesianIterator's constructor calls next on them.
        if (lData.isEmpty()) {
            if (!leftOpt) {
                return Collections.emptyIterator();
            }
            lData.add(null);
        }

        if (rData.isEmpty()) {
            if (!rightOpt) {
                return Collections.emptyIterator();
            }
            rData.add(null);
        }

        return new CartesianIterator<K, V, W>(key, lData, rData);
    }

    /**
     * Yields every (key, (v, w)) combination of the two lists, one per next() call, without
     * building the product up front. For example, [a, b] and [x, y, z] give six pairs.
     */
    private static class CartesianIterator<K, V, W> implements Iterator<IPair<K, IPair<V, W>>> {
        private final K key;

        private final Collection<V> lData;
        private final Collection<W> rData;
        /**
         * Chooses the outer loop. When left is no larger than right, left is outer and right is
         * rescanned for each left value; otherwise the roles swap.
         */
        private final boolean leftOuter;

        private Iterator<V> lIter;
        private Iterator<W> rIter;

        private V lCurr;
        private W rCurr;

        /**
         * Starts true because the constructor has already loaded the first pair, which requires
         * both lists to be non-empty.
         */
        private boolean hasNext = true;

        protected CartesianIterator(K key, Collection<V> lData, Collection<W> rData) {
            this.key = key;
            this.lData = lData;
            this.rData = rData;
            leftOuter = lData.size() <= rData.size();

            lIter = lData.iterator();
            rIter = rData.iterator();
            lCurr = lIter.next();
            rCurr = rIter.next();
        }

        public boolean hasNext() {
            return hasNext;
        }

        public IPair<K, IPair<V, W>> next() {
            // Builds the output from the current pair before advancing, so the last pair is still
            // returned when fetchNext clears hasNext.
            Pair<K, IPair<V, W>> out = new Pair<K, IPair<V, W>>(key, new Pair<V, W>(lCurr, rCurr));
            fetchNext();
            return out;
        }

        private void fetchNext() {
            if (!hasNext) {
                return;
            }
            // With left outer, left [a, b] and right [x, y]: (a,x), then (a,y); right is then
            // exhausted, so lCurr becomes b and right restarts, giving (b,x) and (b,y); then both
            // are exhausted.
            if (leftOuter) {
                if (rIter.hasNext()) {
                    rCurr = rIter.next();
                } else if (lIter.hasNext()) {
                    lCurr = lIter.next();

                    // A fresh iterator over the stored list restarts the inner loop.
                    rIter = rData.iterator();
                    rCurr = rIter.next();
                } else {
                    hasNext = false;
                }
            } else {
                if (lIter.hasNext()) {
                    lCurr = lIter.next();
                } else if (rIter.hasNext()) {
                    rCurr = rIter.next();

                    lIter = lData.iterator();
                    lCurr = lIter.next();
                } else {
                    hasNext = false;
                }
            }
        }
    }

    /** Transformer from Tuple2 to Pair. */
    private static Function TUPLE2PAIR = KryoClosureSerialization.wrap(new Function<Tuple2<?, ?>, IPair<?, ?>>() {
        // Copies the tuple's two elements into a new Pair. One shared raw instance serves all
        // element types.
        @Override
        public IPair<?, ?> call(Tuple2<?, ?> v1) throws Exception {
            return new Pair(v1._1, v1._2);
        }
    });

    /**
     * Returns the shared raw instance through an unchecked conversion, whatever A and B are.
     */
    public static <A, B> Function<Tuple2<A, B>, IPair<A,B>> tuple2pair() {
        return TUPLE2PAIR;
    }

    /** Transformer for swapping Tuple2's elements */
    public static <A, B> PairFunction<Tuple2<A, B>, B, A> swapFunc() {
        // Creates a new anonymous function on each call; unlike TUPLE2PAIR and ZTUPLE2ZPAIR, it is
        // not wrapped by KryoClosureSerialization.
        return new PairFunction<Tuple2<A, B>, B, A>() {
            @Override
            public Tuple2<B, A> call(Tuple2<A, B> t) throws Exception {
                return t.swap();
            }
        };
    }

    /**
     * Converts the inner Tuple2 of a (tuple, Long) element into a Pair and keeps the Long as the
     * second element.
     */
    private static PairFunction ZTUPLE2ZPAIR = KryoClosureSerialization.wrap(new PairFunction<Tuple2<Tuple2<?, ?>, Long>, IPair<?, ?>, Long>() {
        @Override
        public Tuple2<IPair<?, ?>, Long> call(Tuple2<Tuple2<?, ?>, Long> t) throws Exception {
            return new Tuple2<IPair<?, ?>, Long>(new Pair(t._1._1, t._1._2), t._2);
        }
    });

    @SuppressWarnings("unchecked")
    public static <A, B> PairFunction<Tuple2<Tuple2<A, B>, Long>, IPair<A, B>, Long> ztuple2zpair() {
        return ZTUPLE2ZPAIR;
    }

    /** Identity pair function for Tuple2. */
    public static <K,V> PairFunction<Tuple2<K, V>, K, V> tuplePairFunction() {
        // Returns each tuple unchanged, for calls that require a PairFunction.
        return new PairFunction<Tuple2<K, V>, K, V>() {
            @Override
            public Tuple2<K, V> call(Tuple2<K, V> t) throws Exception {
                return t;
            }
        };
    }

    /** Add a flow accumulator to RDD. */
    public static <T> IRdd<T> addFlowAccumulator(JavaSparkContext jsc, IRdd<T> rdd, String id) {
        // Delegates to FlowAccumulator.addAccumulator with the same arguments.
        return FlowAccumulator.addAccumulator(jsc, rdd, id);
    }
}
