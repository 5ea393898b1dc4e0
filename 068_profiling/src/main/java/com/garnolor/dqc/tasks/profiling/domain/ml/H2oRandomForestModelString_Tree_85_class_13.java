/*
 * Returns 0.95454544 only when fdata[41] is below 1.5, fdata[16] is not below 0.05273 and
 * fdata[11] is not below 13.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_13 {
  static final double score0(double[] fdata) {
    double pred = ((fdata[ 41 ] < 1.5F) ? (fdata[ 16 ] < 0.0527343824505806F) ? 0.0F : (fdata[ 11 ] < 13.5F) ? 0.0F : 0.95454544F : 0.0F );
    return pred;
  }
}
