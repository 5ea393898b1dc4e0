/*
 * Returns 1.0 only for data[16] not below 0.049316414, data[11] not below 15.0 and data[24] below
 * 0.24414065; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_13 {
  static final double score0(double[] data) {
    double pred = (data[ 16] < 0.049316414f) ? 0.0f : ((data[ 11] < 15.0f) ? 0.0f : ((data[ 24] < 0.24414065f) ? 1.0f : 0.0f));
    return pred;
  }

}
