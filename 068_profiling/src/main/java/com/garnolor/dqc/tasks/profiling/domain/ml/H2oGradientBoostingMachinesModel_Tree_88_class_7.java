/*
 * Walks one fixed decision tree. A data[48] code in the set returns 0.09446546; outside it,
 * data[10] equal to 2.0 sends the row to a data[37] split instead of the data[23] subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_7 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[48] outside the set, data[10]=1, data[23]=0.99, data[27]=0.1 and data[8]=5
    // return 0.09565276.
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? data[10] != 2.0 ? data[23] < 0.9843751192092896 ? data[71] < 0.5 ? data[41] < 17.5 ? -0.09565224f : -0.0956523f : data[41] < 34.5 ? -0.09565249f : -0.0956522f : data[27] < 0.1835937798023224 ? data[8] < 11.5 ? 0.09565276f : -0.09565218f : data[6] < 27.5 ? -0.09565224f : -0.09565234f : data[37] < 937.5 ? -0.09565233f : -0.09565273f : 0.09446546f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 64, 0, -54, 6};
}
