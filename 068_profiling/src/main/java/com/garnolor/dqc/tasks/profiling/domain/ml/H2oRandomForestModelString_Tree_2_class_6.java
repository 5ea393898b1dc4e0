/*
 * Returns 0 for data[21] below about 0.886. Otherwise it returns 1 when data[1] is 651 or more,
 * and tests on data[37] or data[39] decide the rest.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_6 {
  static final double score0(double[] data) {
    double pred = (       (data[ 21] < 0.8857423067092896f) ? 0.0f : (      (data[ 1] < 361.0f) ? (      (data[ 37] < 196.5f) ? 1.0f : 0.0f) :
          (      (data[ 1] < 651.0f) ? (      (data[ 39] < 13.5f) ? 0.0f : 1.0f) :
   1.0f)));
    return pred;
  }
}
