/*
 * Scores one feature row with a fixed decision tree whose categorical tests read data[31],
 * data[47] and data[44] through five bit tables, each passed its own offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_8 {
  static final double score0(double[] data) {
    // The root splits leaves by sign: a data[31] level in GRPSPLIT0 leads only to the two positive
    // leaves, chosen by GRPSPLIT4 on data[44], and every other row ends near -0.0957.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31])
      ? (      data[10] != 2.0
        ? (      data[5] <  15.226545333862305
          ? (      data[37] <  79.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
              ? -0.09565887f
              : -0.09565328f)
            : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])
              ? -0.095681876f
              : -0.09565788f))
          : (      data[1] <  1219.0
            ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[47])
              ? -0.0956547f
              : -0.0956567f)
            : -0.09566593f))
        : (      data[37] <  937.5
          ? -0.0956613f
          : -0.09567835f))
      : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[44])
        ? 0.09567465f
        : 0.09568176f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {3,0,6,0,0,0,56,1,};
  /**
   * Read with offset 1 rather than the 26 used with GRPSPLIT0, although both tables test data[31].
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-1,-1,-1,-1,-1,-1,-1,-1,1,};
  public static final byte[] GRPSPLIT2 = new byte[] {-65,-1,123,127,-1,15,};
  public static final byte[] GRPSPLIT3 = new byte[] {127,-17,-33,-33,-17,};
  public static final byte[] GRPSPLIT4 = new byte[] {0,-58,4,0,};
}
