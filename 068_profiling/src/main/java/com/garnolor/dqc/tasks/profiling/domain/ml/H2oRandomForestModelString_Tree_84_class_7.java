/*
 * Returns 1.0 only when fdata[23] is not below 0.98584, fdata[27] is below 0.18457 and fdata[11]
 * is below 11.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_7 {
  static final double score0(double[] fdata) {
    double pred = ((fdata[ 23 ] < 0.9858399629592896F) ? 0.0F : (fdata[ 27 ] < 0.1845703274011612F) ? (fdata[ 11 ] < 11.5F) ? 1.0F : 0.0F : 0.0F );
    return pred;
  }
}
