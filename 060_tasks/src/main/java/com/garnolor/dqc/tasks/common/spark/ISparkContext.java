package com.garnolor.dqc.tasks.common.spark;

import java.util.List;

/**
 * Entry point for creating RDDs and broadcasts on the driver side.
 */
public interface ISparkContext {

  /**
   * Provides access to Spark configuration variable; use sparingly
   *
   * @param key key to the desired conf variable
   * @return value for key
   */
  String getSparkConf(String key);

  <T> IRddB<T> createRdd(List<T> values, int partitions);

  interface IBroadcast<T> {
    /**
     * Accesses the broadcast value
     *
     * @return value in underlying spark broadcast
     */
    T get();
  }

  /**
   * Broadcast variable accessible to Spark workers
   *
   * @param v broadcast value
   * @return broadcast object with access to broadcast value
   */
  public <T> IBroadcast<T> broadcast(T v);
}
