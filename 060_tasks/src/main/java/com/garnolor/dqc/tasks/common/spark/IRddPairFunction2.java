package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/**
 * Java version of spark's Java function applied to two RDD values to generate a pair, i.e. in
 * mapToPair of pair RDDs
 */
public interface IRddPairFunction2<T1, T2, U1, U2> extends Serializable {
  IPair<U1, U2> call(T1 el1, T2 el2) throws Exception;
}
