/*
 * Returns 0.96153843 only when data[16] < 0.0019531252, data[11] is not below 33.0 and data[30] is
 * not below 0.2871094; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_12 {
  static final double score0(double[] data) {
    double pred = (data[ 16] < 0.0019531252f) ? ((data[ 11] < 33.0f) ? 0.0f : ((data[ 30] < 0.2871094f) ? 0.0f : 0.96153843f)) : 0.0f;
    return pred;
  }

}
