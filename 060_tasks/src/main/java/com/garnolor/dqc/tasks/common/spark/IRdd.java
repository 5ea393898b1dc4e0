package com.garnolor.dqc.tasks.common.spark;

import java.util.Iterator;

/**
 * Abstracts implementation of streaming/batch Spark's RDD, RDD of singular values Contains
 * transforming and foreachPartition methods. Transformations have the same semantic as classes
 * RDD, DStream or JavaRDD
 *
 * @param <T> data element type
 */
public interface IRdd<T> {

  /** @return true if streaming RDD */
  boolean isStream();

  /** @return cast as batch RDD */
  IRddB<T> toRdd();

  /** @return cast as streaming RDD */
  IRddS<T> toStream();

  /** Map function RDD -> RDD */
  <U> IRdd<U> map(IRddFunction<T, U> fn);

  /**
   * Filters elements using a predicate
   *
   * @param fn predicate function for evaluation
   * @return filtered RDD
   */
  IRdd<T> filter(IRddFunction<T, Boolean> fn);

  /** Union RDD with another RDD of the same type */
  IRdd<T> union(IRdd<T> other);

  /**
   * Map RDD -> pair RDD
   *
   * @param fn mapping function
   * @return desired pair RDD
   */
  <K, V> IPairRdd<K, V> mapToPair(IRddPairFunction<T, K, V> fn);

  /**
   * Map single RDD into a single RDD, allows mapping into 0 or more than one value
   *
   * @param fn mapping function
   * @return desired RDD
   */
  <U> IRdd<U> flatMap(IRddFunction<T, Iterator<U>> fn);

  /**
   * Maps a partition into a single partition. May be applied to batch RDDs or stream RDDs
   *
   * @param fn any desired valid mapping function
   * @return resulting RDD
   */
  <U> IRdd<U> mapPartitions(IRddFunction<Iterator<T>, Iterator<U>> fn);

  /**
   * Maps a partition into a pair partition. May be applied to batch RDDs or stream RDDs
   *
   * @param fn any desired valid mapping function
   * @return desired pair RDD
   */
  <K, V> IPairRdd<K, V> mapPartitionsToPair(IRddFunction<Iterator<T>, Iterator<IPair<K, V>>> fn);

  /**
   * @param fn maps a partition ID and iterator into value(s) of target partition
   * @param preservesPartitioning whether the function preserves partitioning
   * @return desired result
   */
  <U> IRdd<U> mapPartitionsWithIndex(
      IRddFunction2<Integer, Iterator<T>, Iterator<U>> fn, boolean preservesPartitioning);

  /** Trigger RDD calculation, apply function to each tuple */
  void foreach(IRddFunction<T, ?> fn);

  /**
   * Flat map into a pair RDD
   *
   * @param fn flatmap-like function
   * @return pair RDD of flatmap result
   */
  <K, V> IPairRdd<K, V> flatMapToPair(IRddFunction<T, Iterator<IPair<K, V>>> fn);

  /**
   * Groups elements by the result of the key function
   *
   * @param fn key function
   * @return pair RDD grouped by result of key function
   */
  <K> IPairRdd<K, Iterable<T>> groupBy(IRddFunction<T, K> fn);

  /**
   * Maps each element to a pair keyed by the result of the key function, with the element as value.
   *
   * @param fn key function
   * @return pair RDD
   */
  <K> IPairRdd<K, T> mapToKeyPair(IRddFunction<T, K> fn);

  /**
   * assign unique id using spark semantics
   *
   * @return pair RDD with unique ID
   */
  IPairRdd<T, Long> zipWithUniqueId();

  /**
   * assign index using spark semantics
   *
   * @return pair RDD with indices
   */
  IPairRdd<T, Long> zipWithIndex();

  /** Spark distinct functionality, eliminates exact duplicates from RDDs */
  IRdd<T> distinct();

  /**
   * Change number of partitions
   *
   * @param nparts number of target partitions
   * @return resulting RDD
   */
  IRdd<T> repartition(int nparts);

  /**
   * Reduce number of partitions without shuffle
   *
   * @param nparts number of target partitions
   */
  IRdd<T> coalesce(int nparts);

  /**
   * Runs an action over each partition's iterator; the function's return value is ignored.
   */
  void foreachPartition(IRddFunction<Iterator<T>, ?> op);

  /** Caches RDD */
  IRdd<T> cache();

  /** Caches RDD at a specific cache level */
  IRdd<T> cache(CacheLevel level);

  /** Uncaches RDD */
  IRdd<T> unpersist();

  /**
   * Forces evaluation of this RDD without returning any result.
   */
  void trigger();

  /** Writes as text file into path */
  IRdd<T> saveAsTextFile(String path);

  /** Sets the RDD's name */
  IRdd<T> setName(String name);
}
