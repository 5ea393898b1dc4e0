/*
 * Returns the leaf value of a fixed decision tree for one feature row. It uses mostly numeric
 * splits on columns 12, 38, 39, 41, 43 and 71, plus one bit-set test on column 31 with offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_21 {

  /**
   * data[39] splits three ways: below 40.5 it goes to the left subtree, from 40.5 to 48.5 it gives
   * 0.09410577, and at 48.5 or more it reaches the data[38] subtree; for example data[39] = 45
   * returns 0.09410577. The != tests send NaN to their true side.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[39] < 40.5)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])
                ? ((data[41] != 2.0)
                    ? ((data[71] < 0.5)
                        ? ((data[43] < 99.77679443359375)
                            ? -0.096217185f
                            : -0.09659091f)
                        : ((data[12] < 1.5) ? -0.10439645f : -0.09809944f))
                    : 0.10812382f)
                : 0.12614058f)
            : ((data[39] < 48.5)
                ? 0.09410577f
                : ((data[38] < 2.5)
                    ? ((data[41] < 41.5)
                        ? ((data[12] != 1.0)
                            ? -0.097279415f
                            : 0.050571926f)
                        : -0.12642649f)
                    : 0.07288026f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
      {-125, 14, 8, 112, 0, -40, 32, 68, -112, 1};
}
