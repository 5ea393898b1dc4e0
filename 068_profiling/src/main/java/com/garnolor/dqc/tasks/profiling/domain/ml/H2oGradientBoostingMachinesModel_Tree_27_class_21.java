/*
 * Maps a feature row to one leaf of a fixed decision tree and returns it as a double. Thresholds
 * and GenModel bit-set lookups on the codes in data[48] and data[49] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_21 {
  static final double score0(double[] data) {
    double pred =
      data[75] < 0.5
        ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
          ? -0.100688756F
          : data[71] < 0.5
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
              ? !GenModel.bitSetContains(
              GRPSPLIT2, 0, (int) data[49]) ? -0.025853295F : 0.0F
              : 0.0F
            : data[9] < 11.5
              ? data[5] < 5.786195278167725 ? -0.028116342F : 0.089640334F
              : -0.096545324F
        : 0.097339295F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
    new byte[]{-1, 47, -17, -2, 1};
  /**
   * GRPSPLIT1 has the same bytes and offset as GRPSPLIT2, so both lookups give the same answer for
   * a given data[49]. A code outside the set yields -0.025853295, and a code inside yields 0.0F.
   */
  public static final byte[] GRPSPLIT1 =
    new byte[]{0, 0, 8, 0};
  public static final byte[] GRPSPLIT2 =
    new byte[]{0, 0, 8, 0};
}
