package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/** Java version of spark's Java function applied to two RDD values i.e. in combineByKey */
public interface IRddFunction2<T1, T2, U> extends Serializable {
  U call(T1 el1, T2 el2) throws Exception;
}
