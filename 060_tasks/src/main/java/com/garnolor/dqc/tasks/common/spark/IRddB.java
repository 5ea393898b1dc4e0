package com.garnolor.dqc.tasks.common.spark;

import java.util.Iterator;
import java.util.List;

/**
 * Abstracts implementation of batch Spark's RDD, RDD of singular values Contains action methods
 * semantic of actions are the same as in class RDD in Spark
 *
 * @param <T> data element type
 */
public interface IRddB<T> extends IRdd<T> {

  /** Merge all values using an associative function. See e.g. Rdd.reduce */
  T reduce(IRddFunction2<T, T, T> reducer);

  /** Perform a tree-merge by pairs of merging (distributed) */
  T treeReduce(IRddFunction2<T, T, T> reducer);

  /** rdd.toLocalIterator */
  Iterator<T> toLocalIterator();

  /** rdd.collect */
  List<T> collect();

  /** @return number of elements in RDD */
  long count();

  /** @return number of partitions in RDD */
  int partitions();

  /** @return first num elements */
  List<T> take(int num);

  /**
   * Batch variant of partition adjustment; the meaning of force depends on the implementation.
   */
  IRddB<T> repartTo(int targetPartitions, boolean force);
}
