/*
 * Scores one fixed decision tree. data[8] equal to 11.0 returns 0.052857354 at once, and data[8]
 * is read again further down at 41.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_10 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[8]=5, data[10]=1, a data[47] code in the set and data[50]=0 return
    // 0.028521767.
    pred = data[8] != 11.0 ? data[10] != 2.0 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? data[8] < 41.5 ? data[26] < 0.2109375298023224 ? -0.095652364f : 0.060371745f : -0.09565312f : data[50] < 0.5 ? 0.028521767f : -0.09565218f : data[37] < 937.5 ? -0.09565241f : -0.0956525f : 0.052857354f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 16, 0};
}
