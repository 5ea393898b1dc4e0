/*
 * Evaluates one fixed decision tree on a feature row. data[39] splits the row first, then
 * thresholds and category-set lookups on data[31] and data[47] narrow it to one float leaf, which
 * is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_15 {
  static final double score0(double[] data) {
    double pred;
    // Each set test that misses ends the walk with a negative leaf, so a row reaches a later set
    // only after matching every earlier one. For example, data[39]=9.0 skips every set and returns
    // 0.08914949.
    pred = data[39] < 7.5 ? data[71] < 0.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.095652424f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09565239f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095666625f : 0.0355852f : -0.041513562f : data[39] < 11.5 ? 0.08914949f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565218f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09565303f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.061861504f : 0.07058367f;
    return pred;
  }
  /**
   * These bitsets are read through bitSetContains with offset 0, after the feature is cast to int;
   * a NaN feature casts to code 0.
   */
  public static final byte[] GRPSPLIT0 = { -1, 127, -3, -2, 31, -3, -73, 110, -41, -4, 3};
  public static final byte[] GRPSPLIT1 = { -1, 127, -3, -2, 127, -51, -73, 108, -41, -3, 3};
  public static final byte[] GRPSPLIT2 = { 0, 0, 0, 1};
  public static final byte[] GRPSPLIT3 = { -1, -1, -2, -1, 3};
  public static final byte[] GRPSPLIT4 = { -1, -65, -1, 7};
  public static final byte[] GRPSPLIT5 = { -1, -65, 127, 0};
}
