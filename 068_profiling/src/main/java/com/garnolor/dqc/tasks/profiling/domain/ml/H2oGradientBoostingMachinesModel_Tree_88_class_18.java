/*
 * Returns one decision-tree leaf for a feature row, tested first on data[39]. Values from 108 up
 * to below 150.5 give 0.075482026; 150.5 and above, or NaN, give -0.0956523; lower values go
 * through category sets on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_18 {
  static final double score0(double[] data) {
    double pred;
    pred = data[39] < 108.0 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.095654085f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? data[10] != 2.0 ? data[43] < 99.77679443359375 ? -0.095652364f : -0.09565243f : data[2] < 892.5 ? -0.09565235f : -0.09565254f : 0.08374455f : data[39] < 150.5 ? 0.075482026f : -0.0956523f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -19, -17, -1, -2, 1};
  public static final byte[] GRPSPLIT1 = { 0, 18, 2, 0};
}
