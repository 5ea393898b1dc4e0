/*
 * Wraps Spark function objects and comparators so that the wrapped object is serialized through a
 * Kryo-based externalizer. Each wrap overload returns a wrapper that implements the same interface
 * and holds the original in a KryoExternalizer. When Spark serializes the wrapper, the
 * externalizer writes the held object, and each call forwards to the object it returns from get().
 * The wrappers add no other behaviour, so results and exceptions are those of the wrapped
 * function.
 */
package com.garnolor.dqc.spark.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.spark.api.java.function.FlatMapFunction;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.api.java.function.VoidFunction;

import scala.Tuple2;

/**
 * Wrappers and necessary classes for closure serialization.
 *
 */
public final class KryoClosureSerialization {
	/**
	 * The class has only static helpers and no instances.
	 */
	private KryoClosureSerialization() {
	}

	// <editor-fold desc="PRECOMPILED">
	public static <V1, V2> Function<V1, V2> wrap(final Function<V1, V2> mapper) {
		// The overload is chosen by the argument's static type. An implicitly typed lambda fits
		// every single-argument overload, so a caller passes a typed variable or casts it to pick
		// one.
		return new FunctionWrapper<>(mapper);
	}

	/**
	 * T is the concrete type of the wrapped function, kept so the externalizer returns it without
	 * a cast.
	 */
	private static class FunctionWrapper<T extends Function<V1, V2>, V1, V2> implements Function<V1, V2> {
		private static final long serialVersionUID = -5605319974928895836L;
		/**
		 * This is the wrapper's only state; the constructor or deserialization fills it, and call
		 * needs it set.
		 */
		private KryoExternalizer<T> boxed;

		public FunctionWrapper(T mapper) {
			boxed = KryoExternalizer.apply(mapper);
		}

		@SuppressWarnings("unused")
		FunctionWrapper() {
			//used for deserialization
		}

		@Override
		public V2 call(V1 v1) throws Exception {
			// get() yields the wrapped function, read back from its serialized form when this
			// wrapper arrived through serialization.
			return boxed.get().call(v1);
		}
	}

	public static <V1, V2, R> Function2<V1, V2, R> wrap(final Function2<V1, V2, R> mapper) {
		return new Function2Wrapper<>(mapper);
	}

	private static class Function2Wrapper<T extends Function2<V1, V2, R>, V1, V2, R> implements Function2<V1, V2, R> {
		private static final long serialVersionUID = 2366031865724784959L;
		private KryoExternalizer<T> boxed;

		public Function2Wrapper(T mapper) {
			boxed = KryoExternalizer.apply(mapper);
		}

		@SuppressWarnings("unused")
		Function2Wrapper() {
			//used for deserialization
		}

		@Override
		public R call(V1 v1, V2 v2) throws Exception {
			// This forwards to the wrapped two-argument function in the same way as
			// FunctionWrapper.
			return boxed.get().call(v1, v2);
		}
	}

	public static <V1, K, V2> PairFunction<V1, K, V2> wrap(final PairFunction<V1, K, V2> pairMapper) {
		return new PairFunctionWrapper<>(pairMapper);
	}

	private static class PairFunctionWrapper<T extends PairFunction<V1, K, V2>, V1, K, V2> implements PairFunction<V1, K, V2> {
		private static final long serialVersionUID = -6950921971215946168L;
		private KryoExternalizer<T> boxed;

		public PairFunctionWrapper(T mapper) {
			boxed = KryoExternalizer.apply(mapper);
		}

		@SuppressWarnings("unused")
		PairFunctionWrapper() {
			//used for deserialization
		}

		@Override
		public Tuple2<K, V2> call(V1 v1) throws Exception {
			return boxed.get().call(v1);
		}
	}

	public static <I, R> FlatMapFunction<I, R> wrap(final FlatMapFunction<I, R> flatMapper) {
		return new FlatMapFunctionWrapper<>(flatMapper);
	}

	private static class FlatMapFunctionWrapper<T extends FlatMapFunction<I, R>, I, R> implements FlatMapFunction<I, R> {
		private static final long serialVersionUID = -3266952721873737021L;
		private KryoExternalizer<T> boxed;

		public FlatMapFunctionWrapper(T flatMapper) {
			boxed = KryoExternalizer.apply(flatMapper);
		}

		@SuppressWarnings("unused")
		FlatMapFunctionWrapper() {
			//used for deserialization
		}

		@Override
		public Iterator<R> call(I i) throws Exception {
			// The iterator is returned exactly as the wrapped function gives it, without copying.
			return boxed.get().call(i);
		}
	}

	public static <T, K, V> PairFlatMapFunction<T, K, V> wrap(final PairFlatMapFunction<T, K, V> pairFlatMapper) {
		return new PairFlatMapFunctionWrapper<>(pairFlatMapper);
	}

	private static class PairFlatMapFunctionWrapper<T extends PairFlatMapFunction<I, K, V>, I, K, V> implements PairFlatMapFunction<I, K, V> {
		private static final long serialVersionUID = 1500111591662684602L;
		private KryoExternalizer<T> boxed;

		public PairFlatMapFunctionWrapper(T pairFlatMapper) {
			boxed = KryoExternalizer.apply(pairFlatMapper);
		}

		@SuppressWarnings("unused")
		PairFlatMapFunctionWrapper() {
			//used for deserialization
		}

		@Override
		public Iterator<Tuple2<K, V>> call(I i) throws Exception {
			return boxed.get().call(i);
		}
	}

	public static <V> VoidFunction<V> wrap(final VoidFunction<V> mapper) {
		return new VoidFunctionWrapper<>(mapper);
	}

	private static class VoidFunctionWrapper<T extends VoidFunction<V>, V> implements VoidFunction<V> {
		private static final long serialVersionUID = -8162373552824989292L;
		private KryoExternalizer<T> boxed;

		public VoidFunctionWrapper(T mapper) {
			boxed = KryoExternalizer.apply(mapper);
		}

		@SuppressWarnings("unused")
		VoidFunctionWrapper() {
			//used for deserialization
		}

		@Override
		public void call(V v1) throws Exception {
			// There is no result, so only the wrapped function's side effects remain.
			boxed.get().call(v1);
		}
	}

	public static <T> Comparator<T> wrap(final Comparator<T> comparator) {
		return new ComparatorWrapper<>(comparator);
	}

	/**
	 * Serializable is declared here because Comparator, unlike the Spark function interfaces, does
	 * not extend it; without it, Java serialization of the wrapper would fail.
	 */
	private static class ComparatorWrapper<T extends Comparator<U>, U> implements Comparator<U>, Serializable {
		private static final long serialVersionUID = 1261883662670484098L;
		private KryoExternalizer<T> boxed;

		public ComparatorWrapper(T comparator) {
			boxed = KryoExternalizer.apply(comparator);
		}

		@SuppressWarnings("unused")
		public ComparatorWrapper() {
		}

		@Override
		public int compare(U o1, U o2) {
			return boxed.get().compare(o1, o2);
		}
	}
	// </editor-fold>

}
