/*
 * Scores one fixed decision tree. Positive leaves come only from a data[45] code in the first set
 * or, with data[10] not 2.0, from a data[44] code in the second set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_8 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[45] and data[44] outside their sets, data[10]=1, data[71]=0 and data[41]=10
    // return -0.088225186.
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? data[10] != 2.0 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? data[71] < 0.5 ? data[41] < 17.5 ? -0.088225186f : -0.09565228f : data[41] < 17.5 ? -0.09565258f : -0.09565221f : 0.09565242f : data[37] < 937.5 ? -0.095652334f : -0.095652536f : 0.09565271f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 32, -60, 4, 0};
  public static final byte[] GRPSPLIT1 = { 0, 8, 2, 0};
}
