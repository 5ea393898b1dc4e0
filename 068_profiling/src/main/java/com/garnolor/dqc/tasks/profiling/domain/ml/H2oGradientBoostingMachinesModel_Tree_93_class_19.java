/*
 * Walks one fixed regression tree over numeric columns only, so no bit sets are needed, and
 * returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_93_class_19 {
  static final double score0(double[] data) {
    // data[88] of 0.5 or more, or NaN, returns 0.09565234 before any other column is read.
    double pred = ( !(data[88] < 0.5) ? 0.09565234f : !(data[10] != 2.0) ? (!(data[37] < 937.5) ? -0.095652394f : -0.09565227f) : !(data[71] < 0.5) ?
               (!(data[41] < 21.5) ? (!(data[1] < 234.5) ? -0.09565218f : -0.0956522f) : -0.0956524f) : !(data[41] < 25.5) ? (!(data[39] < 97.5) ? -0.0956522f : -0.09565225f)
               : !(data[43] < 99.77679443359375) ? -0.09565219f : -0.09565221f);
    return pred;
  }
}
