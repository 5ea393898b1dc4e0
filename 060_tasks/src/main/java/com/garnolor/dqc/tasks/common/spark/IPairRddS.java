package com.garnolor.dqc.tasks.common.spark;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Abstracts implementation of streaming Spark's pair RDD. Contains stream actions. Semantic of
 * actions are the same as in DStream class from Spark
 *
 * @param <K> tuple key/first element type
 * @param <V> tuple value/second element type
 */
public interface IPairRddS<K, V> extends IPairRdd<K, V> {

  /** Transform each batch using a batch transform, yielding also streaming RDD */
  <U> IRddS<U> transform(Function<IPairRddB<K, V>, IRddB<U>> fn);

  /** Transform each batch using a batch transform, yielding also streaming RDD of pairs */
  <K2, V2> IPairRddS<K2, V2> transformToPair(Function<IPairRddB<K, V>, IPairRddB<K2, V2>> fn);

  /** Performs an action on each batch RDD of this stream */
  void foreachRdd(Consumer<IPairRddB<K, V>> fn);
}
