package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/**
 * Java version of spark's Java function applied to a single RDD value to PairRDD flatmap generation
 */
public interface IRddPairFlatFunction<T, U1, U2> extends Serializable {
  Iterable<IPair<U1, U2>> call(T elt) throws Exception;
}
