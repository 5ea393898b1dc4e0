/*
 * Scores a feature row through one fixed regression tree and returns the leaf as a double. Only a
 * data[6] equal to 29.0 reaches the positive leaf 0.09639745. Every other row, NaN included, is
 * split by numeric thresholds and GenModel bit-set lookups on the codes in data[31], data[32],
 * data[34] and data[47] into leaves between -0.0960 and -0.0956.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_9 {
  static final double score0(double[] data) {
    // data[6] is tested again against 9.0 inside the left subtree, and any row reaching that test
    // already differs from 29.0.
    double pred =
      data[6] != 29.0
        ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
          ? data[5] < 15.226545333862305
            ? data[7] < 1.9412592649459839
              ? data[6] != 9.0 ? -0.095838636F : -0.09591234F
              : -0.09586849F
            : data[2] < 4855.5
              ? !GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[47])
                ? -0.095725104F
                : -0.09572862F
              : -0.095881864F
          : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
            ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34])
              ? -0.095682256F
              : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[32])
                ? -0.09568249F
                : -0.09568049F
            : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])
              ? -0.09567207F
              : -0.09567085F
        : 0.09639745F;
    return pred;
  }

  /**
   * GRPSPLIT0 is read with offset 1 against the data[31] code. Codes it contains go to the four
   * set tests below, and all other codes go to the data[5] threshold.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2,
                                                    -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT1 =
    new byte[]{127, -49, -33, -33, -17};
  public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -46, 15, -96,
                                                    -97, 90, -121, 31, 2};
  public static final byte[] GRPSPLIT3 =
    new byte[]{39, -21, -2, 115, -5, 121, -14, 127, -5, -1};
  public static final byte[] GRPSPLIT4 = new byte[]{123, 116, -13, -68, -1,
                                                    111, -1, -5, 63, -5, 31};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, 125, -3, -97, -7,
                                                    -17, -73, 114, -1, -1, 3};
}
