/*
 * Scores a feature row with a fixed decision tree whose categorical tests read four columns
 * through four bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_13 {
  static final double score0(double[] data) {
    // data[8] exactly 17 leads only to the positive leaves, 0.015004043 when data[16] < 0.0546875
    // and 0.09569615 otherwise; every other row ends near -0.0957.
    double pred = (      data[8] != 17.0
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
        ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])
          ? -0.09569503f
          : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[33])
            ? -0.095664844f
            : -0.0956559f))
        : (      data[43] <  99.88839721679688
          ? (      data[5] <  15.226545333862305
            ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[31])
              ? -0.09567026f
              : -0.09565294f)
            : (      data[2] <  4911.5
              ? -0.095654495f
              : -0.0956644f))
          : -0.09566805f))
      : (      data[16] <  0.0546875074505806
        ? 0.015004043f
        : 0.09569615f));
    return pred;
  }
  /**
   * GRPSPLIT0 to GRPSPLIT3 test data[47], data[48], data[33] and data[31] in turn, the last two
   * with offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {127,-9,-1,-4,-1,31,};
  public static final byte[] GRPSPLIT1 = new byte[] {126,-1,-1,-1,};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-1,-21,-1,-1,-1,-17,-1,7,};
  public static final byte[] GRPSPLIT3 = new byte[] {-3,-25,-17,-1,-2,-1,-1,-1,-1,-1,3,};
}
