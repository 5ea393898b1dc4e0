/*
 * Returns 0.96428573 only when fdata[28] and fdata[26] are both not below 0.99023, fdata[30] is
 * not below 0.54688 and fdata[6] is not below 25.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_12 {
  static final double score0(double[] fdata) {
    double pred = ((fdata[ 28 ] < 0.9902344942092896F) ? 0.0F : (fdata[ 26 ] < 0.9902344942092896F) ? 0.0F : (fdata[ 30 ] < 0.5468750596046448F) ? 0.0F : (fdata[ 6 ] < 25.5F) ? 0.0F : 0.96428573F );
    return pred;
  }
}
