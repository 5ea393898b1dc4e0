/*
 * Scores a feature row through one fixed regression tree and returns the leaf as a double. A
 * data[45] code found by the root bit-set test goes to one of two positive leaves, split by the
 * data[32] code. All other rows pass through numeric thresholds and GenModel lookups on the codes
 * in data[31], data[35], data[47] and data[49], ending in 0.0F or a leaf between -0.0960 and
 * -0.0956.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_8 {
  static final double score0(double[] data) {
    // Example: data[45] = 5.7 is truncated to 5 by the int cast before the GRPSPLIT0 lookup, and a
    // NaN casts to 0.
    double pred =
      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])
        ? data[5] < 15.226545333862305
          ? data[37] < 79.5
            ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
              ? data[75] < 0.5 ? -0.09576787F : -0.09568206F
              : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35])
                ? -0.095676996F
                : -0.09567694F
            : !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])
              ? data[9] < 6.5 ? -0.09570112F : -0.095938526F
              : !GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[49])
                ? -0.0957778F
                : -0.09568586F
          : data[2] < 4966.5
            ? !GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])
              ? data[30] < 0.4375000596046448 ? -0.09569455F : -0.095734864F
              : !GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])
                ? 0.0F
                : -0.09572765F
            : -0.0958844F
        : !GenModel.bitSetContains(GRPSPLIT7, 22, (int) data[32])
          ? 0.09635523F
          : 0.09644211F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1,
                                                    -2, -1, -1, -4, 1};
  public static final byte[] GRPSPLIT2 =
    new byte[]{37, 101, 39, -63, 46, 117, -45, -82, -5};
  public static final byte[] GRPSPLIT3 =
    new byte[]{-65, -5, 91, 127, -1, 15};
  public static final byte[] GRPSPLIT4 =
    new byte[]{-1, 127, -1, -65};
  public static final byte[] GRPSPLIT5 =
    new byte[]{127, -49, -33, -33, -17};
  public static final byte[] GRPSPLIT6 =
    new byte[]{-3, -3, 127, 127, -65, 3};
  /**
   * GRPSPLIT7 is looked up with 22 as its offset argument against the data[32] code. Membership
   * only moves the positive leaf from 0.09635523 to 0.09644211.
   */
  public static final byte[] GRPSPLIT7 =
    new byte[]{1, 0, 5, 0, 0, 0, 0, 10};
}
