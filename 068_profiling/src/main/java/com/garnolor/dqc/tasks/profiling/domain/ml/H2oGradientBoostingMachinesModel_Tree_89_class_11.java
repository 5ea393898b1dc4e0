/*
 * Returns one decision-tree leaf for a feature row. It splits first on whether data[10] equals
 * 2.0, then on data[37] at 937.5 on both sides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_11 {
  static final double score0(double[] data) {
    double pred;
    // The only positive leaf, 0.095652625, needs data[10] not 2.0, data[37] at or above 937.5 (or
    // NaN), and a data[47] code in the set.
    pred = data[10] != 2.0 ? data[37] < 937.5 ? data[23] < 0.9843751192092896 ? data[71] < 0.5 ? data[43] < 99.77679443359375 ? -0.09565226f : -0.09565226f : data[37] < 59.5 ? -0.09565221f : -0.095652565f : data[6] < 17.5 ? -0.09565386f : -0.09565218f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? data[2] < 4969.5 ? data[9] < 26.5 ? -0.095652185f : -0.09565218f : -0.0956522f : 0.095652625f : data[37] < 937.5 ? -0.09565232f : -0.09565276f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 16, 0};
}
