/*
 * Walks one fixed regression tree over numeric columns only and returns the leaf value reached,
 * with no bit-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_93_class_22 {
  static final double score0(double[] data) {
    // data[14] of about 0.52 or more, or NaN, returns 0.095653586 first.
    double pred = ( !(data[14] < 0.5205078721046448) ? 0.095653586f : !(data[9] < 97.5) ? 0.091655925f : !(data[10] != 2.0) ? (!(data[37] < 915.5) ? -0.095652394f : -0.09565227f) : !(data[71] < 0.5) ?
               (!(data[41] < 17.5) ? -0.09565219f : -0.0956524f) : !(data[41] < 17.5) ? -0.095652245f : -0.09565221f);
    return pred;
  }
}
