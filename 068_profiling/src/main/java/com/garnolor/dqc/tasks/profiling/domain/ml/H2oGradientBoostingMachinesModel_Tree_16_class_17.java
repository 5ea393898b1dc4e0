/*
 * Computes a leaf score for one feature row from a fixed decision tree whose root tests data[77] <
 * 0.5. Rows failing that test, NaN included, return 0.119076274 at once, while the rest combine
 * thresholds on columns 1 and 43 with bit-set tests on columns 31 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_17 {

  /**
   * data[1] splits three ways: below 99.5 it descends further, from 99.5 to 111.5 it gives
   * 0.16315399, and at 111.5 or more it reaches the column 47 subtree; for example data[77] = 0
   * and data[1] = 105 return 0.16315399.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[77] < 0.5)
            ? ((data[1] < 111.5)
                ? ((data[1] < 99.5)
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                        ? -0.09777126f
                        : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
                            ? -0.09591433f
                            : -0.09584047f))
                    : 0.16315399f)
                : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                    ? ((data[43] < 99.91229248046875)
                        ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                            ? -0.09639446f
                            : -0.096320055f)
                        : -0.09962288f)
                    : 0.07588237f))
            : 0.119076274f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
      {
        -103, -26, -1, -10, -2, -1, -2, -1, -1, 126, 3
      };
  /**
   * GRPSPLIT1 is reached only when column 31 is already in GRPSPLIT0, and reads that column with
   * offset 0 instead of 1.
   */
  public static final byte[] GRPSPLIT1 =
      {
        -3, -5, -128, 82, 2, -124, 14, 72, -116, 11, 1
      };
  public static final byte[] GRPSPLIT2 = {63, 52, 66, 33, 1, 14};
  public static final byte[] GRPSPLIT3 = {-33, 110, -3, -4, 7};
}
