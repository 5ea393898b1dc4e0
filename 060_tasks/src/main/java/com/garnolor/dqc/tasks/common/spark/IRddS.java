package com.garnolor.dqc.tasks.common.spark;

import java.util.function.Consumer;

/**
 * Abstracts implementation of streaming Spark's RDD, RDD of singular values Contains streaming
 * actions methods semantic of actions are the same as in class DStream in Spark
 *
 * @param <T> data element type
 */
public interface IRddS<T> extends IRdd<T> {

  /** Transform a stream RDD into another stream RDD using a batch function */
  <U> IRddS<U> transform(IRddFunction<IRddB<T>, IRddB<U>> fn);

  /** Action applied to each batch */
  void foreachRdd(Consumer<IRddB<T>> op);
}
