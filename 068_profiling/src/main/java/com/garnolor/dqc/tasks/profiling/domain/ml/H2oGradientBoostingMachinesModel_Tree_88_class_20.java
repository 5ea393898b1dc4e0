/*
 * Scores one fixed decision tree over a feature row. The data[35] set test uses offset 12 and the
 * data[32] test uses offset 4, so each code is read relative to its offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_20 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[35] outside its set with data[59]=1 returns 0.03697443 without reading
    // data[22].
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? data[59] < 0.5 ? data[22] < 0.002255859551951289 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]) ? data[10] != 2.0 ? -0.09565237f : -0.09565273f : 0.09544626f : -0.09565359f : 0.03697443f : 0.095655955f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 43, -112, 20, 8, 72, 114, -121};
  public static final byte[] GRPSPLIT1 = { 5, -6, -80, -66, -29, -1, -49, 127, -1, 79, 1};
}
