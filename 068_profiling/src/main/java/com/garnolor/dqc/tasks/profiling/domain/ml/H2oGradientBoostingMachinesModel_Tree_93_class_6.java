/*
 * Walks a fixed numeric-only regression tree and returns the leaf value reached for the input row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_93_class_6 {
  static final double score0(double[] data) {
    // With data[10] below 1.5, a data[21] value of about 0.886 or more returns 0.09565467.
    double pred = ( !(data[10] < 1.5) ? (!(data[28] < 0.8554688692092896) ? -0.0956533f : !(data[9] < 22.5) ? -0.09565218f : -0.09565235f) : !(data[21] < 0.8857423067092896) ? 0.09565467f : !(data[21] < 0.3321533799171448) ?
               -0.09565433f : !(data[37] < 4995.0) ? -0.09565233f : !(data[71] < 0.5) ? -0.09565236f : -0.09565222f);
    return pred;
  }
}
