/*
 * Scores a row through one fixed regression tree: data[7] splits the row first, category sets then
 * test data[49] and data[31], and the reached leaf is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_0 {
  static final double score0(double[] data) {
    // For data[7] at or above 3.0006025 only data[30] is consulted, so data[30] = 0.3 gives
    // -0.09670352 and 0.5 gives 0.088760905. On the lower side, a data[49] code in GRPSPLIT0, at
    // offset 4, gives 0.08089659.
    double pred = (data[7] < 3.0006024837493896f ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[49]) ? (data[10] < 1.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[5] < 15.226545333862305f ? -0.095761225f : -0.09570456f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.09566511f : -0.09566027f)) : (data[2] < 858.5f ? -0.09612231f : -0.09576836f)) : 0.08089659f) : (data[30] < 0.4189453721046448f ? -0.09670352f : 0.088760905f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{9, -38, 68, 104};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, 82, 3, -90, -97, 92, -113, 29, 2};
}
