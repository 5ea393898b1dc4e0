package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IFunctionWrapper;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction2;

import java.util.Iterator;

import org.apache.spark.api.java.function.FlatMapFunction;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.api.java.function.VoidFunction;

import scala.Tuple2;

/**
 * Adapts the engine's own function types (IRddFunction and kin) to Spark's Java function
 * interfaces, so task code never depends on Spark types directly.
 */
public class Wrapper implements IFunctionWrapper {

    private static final long serialVersionUID = -8785540154317540080L;
    @Override
    public <T, U> Function<T,U> wrap(final IRddFunction<T,U> f) {
        // Every adapter goes through KryoClosureSerialization.wrap, so the anonymous class
        // captures only the final parameter f, and that captured function is what Spark ships to
        // executors.
        return KryoClosureSerialization.wrap(new Function<T,U>() {
            @Override
            public U call(T v1) throws Exception {
                return f.call(v1);
            }
        });
    }

    /**
     * Used to execute an action without any return value
     *
     * @param f function to be applied
     */
    @Override
    public <T> VoidFunction<T> wrapToVoid(final IRddFunction<T,?> f) {
        return KryoClosureSerialization.wrap(new VoidFunction<T>() {
            @Override
            public void call(T t) throws Exception {
                // The result of f is discarded; it is called only for its side effects.
                f.call(t);
            }
        });
    }

    @Override
    public <T, U> FlatMapFunction<T, U> wrapToFlat(final IRddFunction<T,Iterator<U>> f) {
        return KryoClosureSerialization.wrap(new FlatMapFunction<T, U>() {
            @Override
            public Iterator<U> call(T t) throws Exception {
                return f.call(t);
            }
        });
    }

    /**
     * Used to execute a transformation.
     *
     *
     * @param f function to be applied
     * @param <T> type of a row of RDD to be used as an input to the function
     * @param <K> key value of the output pair
     * @param <V> value type of the output pair
     */
    @Override
    public <T, K,V> PairFlatMapFunction<T, K, V> wrapToFlatPair(final IRddFunction<T, Iterator<IPair<K,V>>> f) {
        return KryoClosureSerialization.wrap(new PairFlatMapFunction<T, K, V>() {
            @Override
            public Iterator<Tuple2<K, V>> call(T t) throws Exception {
                // Pairs are converted lazily as Spark pulls from the iterator, so the output of f
                // is never materialised in memory; an empty iterator from f yields no pairs.
                return new FunctionIterator<IPair<K, V>, Tuple2<K, V>>(f.call(t), Wrapper::p2t);
            }
        });
    }

    /**
     * Used to execute a transformation.
     *
     * @param f function to be applied
     * @param <K> key type of the input pair
     * @param <V> value type of the input pair
     * @param <K2> key type of the output pair
     * @param <V2> value type of the output pair
     */
    @Override
    public <K, V, K2, V2> PairFlatMapFunction<Tuple2<K, V>, K2, V2> wrapToFlatPair(final IRddFunction2<K, V, Iterator<IPair<K2, V2>>> f) {
        return KryoClosureSerialization.wrap(new PairFlatMapFunction<Tuple2<K, V>, K2, V2>() {
            @Override
            public Iterator<Tuple2<K2, V2>> call(Tuple2<K, V> t) throws Exception {
                // Spark delivers pair RDD rows as Tuple2, so the tuple is split into key and value
                // before calling the two-argument function.
                return new FunctionIterator<>(f.call(t._1(), t._2()), Wrapper::p2t);
            }
        });
    }

    @Override
    public <T1, T2, U> Function2<T1, T2, U> wrapTo2(final IRddFunction2<T1, T2, U> f) {
        return KryoClosureSerialization.wrap(new Function2<T1, T2, U>() {
            @Override
            public U call(T1 v1, T2 v2) throws Exception {
                return f.call(v1, v2);
            }
        });
    }

    /**
     * Unlike wrapTo2, the two arguments arrive packed in one Tuple2 row rather than as separate
     * parameters, as in a map over a pair RDD.
     */
    @Override
    public <T1, T2, U> Function<Tuple2<T1, T2>, U> wrapToTuple(final IRddFunction2<T1, T2, U> f) {
        return KryoClosureSerialization.wrap(new Function<Tuple2<T1, T2>, U>() {
            @Override
            public U call(Tuple2<T1, T2> t) throws Exception {
                // Fields _1 and _2 are read directly; this is equivalent to the _1() and _2()
                // accessors used elsewhere.
                return f.call(t._1, t._2);
            }
        });
    }

    @Override
    public <T1, T2, U> FlatMapFunction<Tuple2<T1, T2>, U> wrapToTupleFlat(final IRddFunction2<T1, T2, Iterator<U>> f) {
        return KryoClosureSerialization.wrap(new FlatMapFunction<Tuple2<T1, T2>, U>() {
            @Override
            public Iterator<U> call(final Tuple2<T1, T2> t) throws Exception {
                return f.call(t._1, t._2);
            }
        });
    }

    /**
     * Used to execute a transformation.
     *
     * @param f function to be applied
     * @param <T> type of a row of RDD to be used as an input to the function
     * @param <U1> key type of the output pair
     * @param <U2> value type of the output pair
     */
    @Override
    public <T, U1, U2> PairFunction<T, U1, U2> wrap(final IRddPairFunction<T,U1,U2> f) {
        return KryoClosureSerialization.wrap(new PairFunction<T, U1, U2>() {
            @Override
            public Tuple2<U1, U2> call(T t) throws Exception {
                // f returns an IPair, which must be converted because PairFunction has to produce
                // a Tuple2.
                return p2t(f.call(t));
            }
        });
    }

    /**
     * Used to execute a transformation.
     *
     *
     * @param f function to be applied
     * @param <T> type of a row of RDD to be used as an input to the function
     * @param <K> key value of the output pair
     */
    @Override
    public <T, K> PairFunction<T, K, T> wrapToPair(final IRddFunction<T,K> f) {
        return KryoClosureSerialization.wrap(new PairFunction<T, K, T>() {
            @Override
            public Tuple2<K, T> call(T t) throws Exception {
                // The input row itself becomes the value and the computed result the key, so the
                // whole row travels with its key, for example into a later join or groupByKey.
                return new Tuple2<>(f.call(t), t);
            }
        });
    }

    /**
     * Used to execute a transformation.
     *
     * @param f function to be applied
     * @param <K> key type of the input pair
     * @param <V> value type of the input pair
     * @param <K2> key type of the output pair
     * @param <V2> value type of the output pair
     */
    @Override
    public <K, V, K2, V2> PairFunction<Tuple2<K, V>, K2, V2> wrapToPair(final IRddPairFunction2<K, V, K2, V2> f) {
        return KryoClosureSerialization.wrap(new PairFunction<Tuple2<K, V>, K2, V2>() {
            @Override
            public Tuple2<K2, V2> call(Tuple2<K, V> t) throws Exception {
                return p2t(f.call(t._1(), t._2()));
            }
        });
    }

    /**
     * Bridge from the engine's IPair to Scala's Tuple2, which Spark pair functions must return; it
     * copies the two elements and keeps their order.
     */
    protected static <K,V> Tuple2<K,V> p2t(IPair<K,V> p) {
        return new Tuple2<>(p._1(), p._2());
    }
}
