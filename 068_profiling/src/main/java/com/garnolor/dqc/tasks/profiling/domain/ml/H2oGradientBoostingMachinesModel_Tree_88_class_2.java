/*
 * Walks one fixed decision tree. A data[49] code in the set returns 0.05112755; otherwise
 * thresholds on data[39], data[25], data[12], data[7] and data[30] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_2 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[49] outside the set, data[39]=100 and data[25]=0.05 return 0.0685746, because
    // 0.05 is above 0.03125 but under 0.1107.
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? data[39] < 277.0 ? data[25] < 0.0312500037252903 ? data[12] < 5.5 ? data[25] < 0.020458821207284927 ? -0.049191236f : 0.08274389f : data[7] < 3.4232959747314453 ? -0.09565566f : -0.09565229f : data[25] < 0.1107177883386612 ? 0.0685746f : data[30] < 0.3437500298023224 ? -0.0956526f : -0.09565221f : 0.06457664f : 0.05112755f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 16, 2, 0};
}
