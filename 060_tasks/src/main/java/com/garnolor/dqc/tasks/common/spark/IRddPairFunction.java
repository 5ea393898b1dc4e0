package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/** Java version of Spark's Java function applied to a single RDD value to generate a PairRDD */
public interface IRddPairFunction<T, U1, U2> extends Serializable {
  IPair<U1, U2> call(T elt) throws Exception;
}
