/*
 * Declares conversions from the project's IRddFunction family to Spark's Java function interfaces,
 * so task functions can be handed to RDD operations. Two-argument functions become either a
 * Function2 or a function over Tuple2. Functions returning IPair iterators become pair flat-map
 * functions.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction2;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.spark.api.java.function.FlatMapFunction;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.api.java.function.VoidFunction;

import scala.Tuple2;

/**
 * The types show that wrapToPair with an IRddFunction keys each element by the function's result
 * and keeps the element itself as the value. wrapToVoid drops the result of any function.
 */
public interface IFunctionWrapper extends Serializable {

	<T, U> Function<T, U> wrap(IRddFunction<T, U> fun);

	<T> VoidFunction<T> wrapToVoid(IRddFunction<T, ?> fun);

	<T, U> FlatMapFunction<T, U> wrapToFlat(IRddFunction<T, Iterator<U>> fun);

	<T, K, V> PairFlatMapFunction<T, K, V> wrapToFlatPair(IRddFunction<T, Iterator<IPair<K, V>>> fun);

	<K, V, K2, V2> PairFlatMapFunction<Tuple2<K, V>, K2, V2> wrapToFlatPair(IRddFunction2<K, V, Iterator<IPair<K2, V2>>> fun);

	<K, V, K2, V2> PairFunction<Tuple2<K, V>, K2, V2> wrapToPair(IRddPairFunction2<K, V, K2, V2> fun);

	<T1, T2, U> Function2<T1, T2, U> wrapTo2(IRddFunction2<T1, T2, U> fun);

	<T1, T2, U> Function<Tuple2<T1, T2>, U> wrapToTuple(IRddFunction2<T1, T2, U> fun);

	<T1, T2, U> FlatMapFunction<Tuple2<T1, T2>, U> wrapToTupleFlat(IRddFunction2<T1, T2, Iterator<U>> fun);

	<T, U1, U2> PairFunction<T, U1, U2> wrap(IRddPairFunction<T, U1, U2> fun);

	<T, K> PairFunction<T, K, T> wrapToPair(IRddFunction<T, K> fun);

}
