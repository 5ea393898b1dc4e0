/*
 * Walks one fixed decision tree over fdata, using numeric thresholds only, and returns its leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_69_class_6 {
  static final double score0(double[] fdata) {
    // fdata[21]=0.9 with fdata[6]=30 gives 0.0062913755.
    double pred = (double)(fdata[21] < 0.8857423067092896  ? fdata[21] < 0.3321533799171448  ? fdata[10] != 2.0  ? fdata[37] < 4995.0  ? fdata[71] < 0.5  ? -0.09565294F : -0.095653616F : -0.095653825F : fdata[37] < 937.5  ? -0.09565327F : -0.09565449F : -0.09567789F : fdata[6] < 25.0  ? 0.09569546F : 0.0062913755F);
    return pred;
  }
}
