package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/** Java version of spark's Java function applied to a single RDD value to a flat map. */
public interface IRddFlatFunction<T, U> extends Serializable {
  /**
   * Serializable so Spark can ship the function to workers; this applies to all the IRdd function
   * interfaces.
   */
  Iterable<U> call(T elt) throws Exception;
}
