/*
 * Maps a feature row to one leaf of a fixed decision tree; the float leaf is widened to double,
 * and data[76] is read only on the path where data[47] is in the first set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_14 {
  static final double score0(double[] data) {
    double pred;
    // If data[8] equals 7.0, the walk stops at once with 0.00828306; NaN fails every less-than
    // test and takes the right branch.
    pred = data[8] != 7.0 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? data[39] < 9.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]) ? -0.09589868f : -0.095652334f : 0.018368084f : data[76] < 0.5 ? data[4] < 6155.5 ? data[39] < 33.5 ? -0.085666925f : 0.011037592f : -0.09570301f : 0.0956736f : 0.00828306f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -1, -1, -65, -2, -1, 31};
  public static final byte[] GRPSPLIT1 = { -3, -1, -1, 111, -25, -1, -9, 1};
}
