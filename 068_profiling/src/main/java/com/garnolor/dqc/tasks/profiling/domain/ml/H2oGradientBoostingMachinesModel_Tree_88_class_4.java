/*
 * Scores one fixed decision tree. A data[32] code outside the set returns -0.095677815 at once,
 * and only codes in it reach the data[36], data[37], data[12], data[27] and data[2] tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_4 {
  static final double score0(double[] data) {
    double pred;
    // Example: with data[32] in the set, data[36]=500 and data[37]=30 return 0.09004253.
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? -0.095677815f : data[36] < 968.5 ? data[37] < 40.5 ? data[37] < 22.5 ? data[36] < 11.5 ? -0.0956545f : 0.07811114f : 0.09004253f : data[12] < 4.5 ? data[27] < 0.01562500186264515 ? -0.07841842f : -0.09565231f : data[2] < 312.5 ? 0.08929714f : -0.09565294f : 0.08997834f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -33, 59, -81, -2, 59, 125, -1, -1, -97, -5, 31};
}
