/*
 * Walks one fixed numeric-only regression tree and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_93_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 returns 0.09565233 at the root. NaN fails the equality test and
    // continues down the tree.
    double pred = ( !(data[6] != 29.0) ? 0.09565233f : !(data[10] != 2.0) ? (!(data[37] < 937.5) ? -0.095652394f : -0.09565227f) : !(data[71] < 0.5) ?
               (!(data[41] < 21.5) ? (!(data[1] < 234.5) ? -0.09565218f : -0.0956522f) : -0.0956524f) : !(data[41] < 25.5) ? (!(data[39] < 97.5) ? -0.0956522f : -0.09565225f)
               : !(data[43] < 99.77679443359375) ? -0.09565219f : -0.09565221f);
    return pred;
  }
}
