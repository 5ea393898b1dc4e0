/*
 * Walks a numeric-only decision tree for one row; the two data[21] thresholds split it into three
 * bands before other features are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_61_class_6 {
  static final double score0(double[] data) {
    // Example: data[21]=0.5 lands in the middle band and returns -0.09570383.
    double pred = data[21] < 0.8857423067092896 ? (data[21] < 0.3321533799171448 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[71] < 0.5 ? -0.09565424F : -0.0956556F) : -0.09565648F) : (data[37] < 937.5 ? -0.09565442F : -0.095657855F)) : -0.09570383F) : (data[6] < 25.0 ? 0.09573368F : 0.005490662F);
    return pred;
  }

}
