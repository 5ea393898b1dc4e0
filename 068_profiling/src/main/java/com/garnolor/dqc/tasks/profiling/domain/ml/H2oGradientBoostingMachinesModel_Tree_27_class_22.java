/*
 * Scores a feature row through one fixed regression tree and returns the leaf as a double. The
 * data[24] test splits off the single positive leaf. Below it, numeric thresholds and GenModel
 * bit-set lookups on the codes in data[31], data[32] and data[34] choose among leaves that all lie
 * between -0.0960 and -0.0956.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_22 {
  static final double score0(double[] data) {
    // Example: data[24] = 0.8 fails the first test and returns 0.09834848. A NaN in data[24] lands
    // there too, because NaN < x is false.
    double pred =
      data[24] < 0.7441407442092896
        ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
          ? data[5] < 15.538800239562988
            ? data[7] < 1.9412592649459839
              ? data[6] != 9.0 ? -0.095838495F : -0.09591219F
              : data[8] < 7.5 ? -0.09588921F : -0.09583284F
            : data[9] < 44.0
              ? data[26] < 0.9218751192092896 ? -0.09571936F : -0.09573448F
              : -0.09584191F
          : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
            ? !GenModel.bitSetContains(
            GRPSPLIT2, 0, (int) data[34])
              ? -0.09568226F
              : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[32])
                ? -0.095682494F
                : -0.09568049F
            : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])
              ? -0.09567207F
              : -0.09567085F
        : 0.09834848F;
    return pred;
  }

  /**
   * GRPSPLIT0 gates the data[31] code with offset 1. Codes it contains move on to the four further
   * set tests, and all other codes go to the numeric thresholds starting at data[5].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2,
                                                    -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{53, -4, -75, -46, 15, -96,
                                                    -97, 90, -121, 31, 2};
  public static final byte[] GRPSPLIT2 = new byte[]{39, -21, -2, 115, -5,
                                                    121, -14, 127, -5, -1};
  public static final byte[] GRPSPLIT3 = new byte[]{123, 116, -13, -68, -1,
                                                    111, -1, -5, 63, -5, 31};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, 125, -3, -97, -7,
                                                    -17, -73, 114, -1, -1, 3};
}
