/*
 * Walks one fixed decision tree over fdata, using numeric thresholds only, and returns its leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_69_class_22 {
  static final double score0(double[] fdata) {
    // Any fdata[14] of 0.5205 or more returns 0.095664516, and so does a NaN, since the first
    // comparison fails.
    double pred = (double)(fdata[14] < 0.5205078721046448  ? fdata[9] < 97.5  ? fdata[10] != 2.0  ? fdata[71] < 0.5  ? fdata[5] < 13.000279426574707  ? -0.09565308F : -0.09565238F : fdata[41] < 17.5  ? -0.09565414F : -0.09565242F : fdata[37] < 915.5  ? -0.09565336F : -0.0956545F : 0.09374711F : 0.095664516F);
    return pred;
  }
}
