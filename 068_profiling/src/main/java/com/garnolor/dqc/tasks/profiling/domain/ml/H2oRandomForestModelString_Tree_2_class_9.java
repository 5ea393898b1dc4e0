/*
 * Returns 1 only when data[5] is at least about 28.56 and data[29] is at least about 0.808, and 0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_9 {
  static final double score0(double[] data) {
    double pred = (      (data[ 5] < 28.563932418823242f) ? 0.0f : (      (data[ 29] < 0.8076173067092896f) ? 0.0f :

   1.0f));
    return pred;
  }
}
