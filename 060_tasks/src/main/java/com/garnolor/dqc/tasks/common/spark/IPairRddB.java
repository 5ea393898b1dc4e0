package com.garnolor.dqc.tasks.common.spark;

import java.util.Iterator;
import java.util.Map;

/**
 * Abstracts implementation of batch spark's PairRDD, RDD of Tuples. This interface contains
 * actions. Semantics of actions are same as in Spark RDD API
 *
 * @param <K> tuple key/first element type
 * @param <V> tuple value/second element type
 */
public interface IPairRddB<K, V> extends IPairRdd<K, V> {

  /**
   * A specialized reduce: like a GroupBy, but instead of producing RDDs, returns directly merged
   * value.
   *
   * @param fn a reducing function
   * @return key/value map with a single value per key.
   */
  Map<K, V> reduceByKeyLocally(IRddFunction2<V, V, V> fn);

  /** Collect into a map */
  Map<K, V> collectAsMap();

  /** Trigger RDD execution and return value iterator */
  Iterator<IPair<K, V>> toLocalIterator();

  /** Number of tuples in this RDD */
  long count();

  /** The number of partitions in which this PairRDD is split */
  int partitions();

  /**
   * Takes an untyped argument, so its actual type is fixed only by the implementation.
   */
  void saveAsNewAPIHadoopDataset(Object arr);

  /**
   * Changes the partition count to targetPartitions; the meaning of force depends on the
   * implementation.
   */
  IPairRddB<K, V> repartTo(int targetPartitions, boolean force);
}
