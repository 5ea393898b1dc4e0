/*
 * Returns the leaf value of one fixed numeric-only regression tree for an input row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_94_class_12 {
  static final double score0(double[] data) {
    // Take a row with data[10] not 2.0 and data[37] at 703.5 or more. Then data[8] at 33.5 or more
    // returns 0.087224685 when data[3] is at least 38.5.
    double pred = ( !(data[10] != 2.0) ? (!(data[39] < 7.0) ? -0.09565224f : -0.09565236f) : !(data[37] < 703.5) ?
               (!(data[8] < 33.5) ? (!(data[3] < 38.5) ? 0.087224685f : 0.03118603f) : !(data[1] < 4990.5) ? -0.09565219f : !(data[5] < 26.540517807006836) ? 0.0489016f : -0.09565218f)
               : !(data[26] < 0.7597657442092896) ? -0.09565269f : !(data[71] < 0.5) ? (!(data[41] < 34.5) ? -0.095652185f : -0.09565236f) : !(data[41] < 17.5) ? -0.09565224f : -0.09565221f);
    return pred;
  }
}
