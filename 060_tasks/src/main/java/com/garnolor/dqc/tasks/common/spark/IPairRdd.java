package com.garnolor.dqc.tasks.common.spark;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Abstracts implementation of spark's PairRDD, RDD of Tuples with aggregation features in batch or
 * streaming context.
 *
 * @param <K> tuple key/first element type
 * @param <V> tuple value/second element type
 */
public interface IPairRdd<K, V> {

  /** Whether this RDD is a streaming RDD (true) or a batch RDD (false) */
  boolean isStream();

  /** Cast as batch RDD */
  IPairRddB<K, V> toRdd();

  /** Cast as stream RDD */
  IPairRddS<K, V> toStream();

  /** Flatten pair RDD to RDD of pairs */
  IRdd<IPair<K, V>> flat();

  /** Raw mapping function over pairs */
  <U> IRdd<U> map(IRddFunction2<K, V, U> fn);

  /** Map to pair RDD */
  <K2, V2> IPairRdd<K2, V2> mapToPair(IRddPairFunction2<K, V, K2, V2> fn);

  /** Map pair RDD into a single RDD */
  <U> IRdd<U> flatMap(IRddFunction2<K, V, Iterator<U>> fn);

  /** Flat map to pair RDD */
  <K2, V2> IPairRdd<K2, V2> flatMapToPair(IRddFunction2<K, V, Iterator<IPair<K2, V2>>> fn);

  /** Map values of pair RDD, keeping the keys */
  <U> IPairRdd<K, U> mapValues(IRddFunction<V, U> fn);

  /**
   * Sort pairs by key
   *
   * @param comparator key comparator
   */
  IPairRdd<K, V> sortByKey(Comparator<K> comparator);

  /**
   * Merge values of pairs with the same key
   *
   * @param fn merge function
   */
  IPairRdd<K, V> reduceByKey(IRddFunction2<V, V, V> fn);

  /** Group pairs by key, producing an iterable RDD */
  IPairRdd<K, Iterable<V>> groupByKey();

  /**
   * Perform a (left/right)-inner/outer join of two pair RDDs.
   *
   * @param other joined rdd
   * @param leftSemantics whether to use inner or outer join on lefthand side
   * @param rightSemantics whether to use inner or outer join on righthand side
   * @param matchNulls whether null keys are matched
   */
  <W> IPairRdd<K, IPair<V, W>> join(
      IPairRdd<K, W> other, boolean leftSemantics, boolean rightSemantics, boolean matchNulls);

  /**
   * Groups right and left hand side using the same key.
   *
   * @param other another pairrdd on same key
   */
  <W> IPairRdd<K, IPair<Iterable<V>, Iterable<W>>> cogroup(IPairRdd<K, W> other);

  /** Spark combineByKey */
  <C> IPairRdd<K, C> combineByKey(
      IRddFunction<V, C> createCombiner,
      IRddFunction2<C, V, C> mergeValue,
      IRddFunction2<C, C, C> mergeCombiners);

  /** Union in spark semantics */
  IPairRdd<K, V> union(IPairRdd<K, V> other);

  /** Swaps roles of keys and values */
  IPairRdd<V, K> swap();

  /** Spark values */
  IRdd<V> values();

  /** Maps into an RDD of pairs */
  IRdd<IPair<K, V>> mapToRdd();

  /** Eliminate duplicates (by applying equality to key & value) */
  IPairRdd<K, V> distinct();

  /**
   * Change of number of partitions, with shuffle.
   *
   * @param numPartitions desired numer of partitions
   */
  IPairRdd<K, V> repartition(int numPartitions);

  /**
   * Change of number of partitions, without shuffle.
   *
   * @param numPartitions desired numer of partitions
   */
  IPairRdd<K, V> coalesce(int numPartitions);

  /** Spark hashpartition on key */
  IPairRdd<K, V> partitionBy();

  /** Caches this RDD */
  IPairRdd<K, V> cache();

  /** Specify caching level */
  IPairRdd<K, V> cache(CacheLevel cl);

  /**
   * Save as a text file.
   *
   * @param path desired filesystem path
   */
  IPairRdd<K, V> saveAsTextFile(String path);

  /**
   * Sets this RDD's name in Spark
   *
   * @param rddName desired name
   */
  IPairRdd<K, V> setName(String rddName);

  /**
   * Each pair is kept whole as the key, with its unique id as the value.
   */
  IPairRdd<IPair<K, V>, Long> zipWithUniqueId();
}
