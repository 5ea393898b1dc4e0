/*
 * Walks one fixed decision tree over a numeric feature row and returns the leaf it reaches. Each
 * leaf is a float constant widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_18 {
  static final double score0(double[] data) {
    // If the data[49] category is in GRPSPLIT0 (offset 2), this returns 0.09603383 at once.
    // Otherwise data[39] picks the path: for example, 120 fails the 108.0 test, passes 150.5 and
    // yields 0.06428642.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]))
                      ? (data[39] < 108.0)
                          ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (data[12] < 4.5) ? (float) -0.09644058 : (float) -0.095694244
                          : (!GenModel.bitSetContains(GRPSPLIT2, 7, (int) data[47]))
                              ? (data[43] < 99.77679443359375) ? (float) -0.09570592 : (float) -0.09584751
                              : (data[8] < 15.5) ? (float) 0.069811665 : (float) -0.09565857
                          : (data[39] < 150.5) ? (float) 0.06428642 : (float) -0.095719434
                      : (float) 0.09603383;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = new byte[]{127, -45, -3, -1, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, 12, 1, -68, 20};
}
