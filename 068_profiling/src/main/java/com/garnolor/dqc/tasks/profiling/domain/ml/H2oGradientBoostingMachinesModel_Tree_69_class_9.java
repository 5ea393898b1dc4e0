/*
 * Walks one fixed decision tree over fdata, using numeric thresholds only, and returns its leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_69_class_9 {
  static final double score0(double[] fdata) {
    // Only an fdata[6] of exactly 29.0 reaches 0.0956535 at the root. A NaN passes the != test and
    // descends into the tree.
    double pred = (double)(fdata[6] != 29.0  ? fdata[10] != 2.0  ? fdata[71] < 0.5  ? fdata[43] < 99.88839721679688  ? fdata[39] < 33.5  ? -0.09565289F : -0.095653005F : -0.09565269F : fdata[41] < 21.5  ? -0.09565414F : fdata[75] < 0.5  ? -0.09565245F : -0.09565223F : fdata[37] < 937.5  ? -0.095653266F : -0.09565456F : 0.0956535F);
    return pred;
  }
}
