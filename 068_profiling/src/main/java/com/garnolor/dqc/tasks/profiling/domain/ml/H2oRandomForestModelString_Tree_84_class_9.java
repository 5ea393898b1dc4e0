/*
 * Returns 0.9677419 only for an fdata[11] of exactly 18.0; any other value, NaN included, gives
 * 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_9 {
  static final double score0(double[] fdata) {
    double pred = ((fdata[ 11 ] != 18.0F) ? 0.0F : 0.9677419F );
    return pred;
  }
}
