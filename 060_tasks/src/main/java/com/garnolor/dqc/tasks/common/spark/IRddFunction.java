package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/** Java version of spark's Java function applied to a single RDD value. */
public interface IRddFunction<T, U> extends Serializable {
  U call(T elt) throws Exception;
}
