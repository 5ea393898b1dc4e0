/*
 * Scores a feature row against one fixed decision tree. A data[47] code in the first set returns
 * 0.0956554 at once; otherwise thresholds on data[1], data[8] and data[43], plus further set
 * tests, pick a float leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_17 {
  static final double score0(double[] data) {
    double pred;
    // Example: with data[47] outside the first set, data[1]=100 and data[8]=7 give 0.048078407,
    // while data[8]=3 gives -0.09565408 because data[1] is not under 89.5.
    pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? data[1] < 111.5 ? data[8] < 5.5 ? data[1] < 89.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31]) ? -0.09565221f : -0.09565218f : -0.09565408f : 0.048078407f : data[43] < 99.88839721679688 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09565229f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0f : -0.07565372f : -0.09565605f : 0.0956554f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 54, 72, 4, 0};
  public static final byte[] GRPSPLIT1 = { -41, -1, -5, 63, -33, -5, -33, -1, -1, 119};
  public static final byte[] GRPSPLIT2 = { -1, -1, -33, -1, 127};
  public static final byte[] GRPSPLIT3 = { -1, -1, -33, -1, 127};
}
