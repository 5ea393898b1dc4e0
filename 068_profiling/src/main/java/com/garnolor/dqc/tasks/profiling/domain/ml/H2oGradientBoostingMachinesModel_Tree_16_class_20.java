/*
 * Scores one feature row with a fixed decision tree and returns the leaf value as a double. The
 * root splits on data[59] at 0.5. The upper side uses only a bit-set test on column 35 and always
 * yields a positive value, while the lower side combines tests on columns 1, 22, 34 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_20 {

  static final double score0(double[] data) {
    double pred =
        ((data[59] < 0.5)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[34])
                ? ((data[22] < 0.0011458334047347307)
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                        ? ((data[1] < 937.5) ? -0.09642887f : -0.097176f)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                            ? -0.0962547f
                            : -0.09586211f))
                    : -0.09849106f)
                : 0.09797811f)
            : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[35])
                ? 0.10131844f
                : 0.1394797f));
    return pred;
  }

  /**
   * GRPSPLIT0 is read against column 34 with offset 2, so 2 is subtracted before the bit index is
   * taken.
   */
  public static final byte[] GRPSPLIT0 =
      {101, -25, 125, -1, -1, -65, -1, -2, 119, 127};
  public static final byte[] GRPSPLIT1 = {63, 111, -73, -2, -1, 7};
  public static final byte[] GRPSPLIT2 = {127, -4, -26, 54, -1, 3};
  public static final byte[] GRPSPLIT3 = {
    1, -128, 2, -118, 9, -128, -92, 85, 16
  };
}
