/*
 * Returns a decision tree's leaf value, first splitting on data[59] < 0.5. The low side continues
 * with a membership test on data[33] and further thresholds, while the high side ends after one
 * membership test of data[35] in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_20 {
  static final double score0(double[] data) {
    // A NaN in data[59] fails the comparison and takes the high side.
    double pred =      (data[59] < 0.5
        ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])
          ? (data[22] < 0.002255859551951289
            ? (data[10] != 2.0
              ? (data[43] < 99.77679443359375
                ? -0.09565242f
                : -0.09565238f)
              : (data[1] < 937.5
                ? -0.09565235f
                : -0.09565292f))
            : -0.0956536f)
          : 0.09405547f)
        : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])
          ? 0.09565299f
          : 0.06040462f));
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{99,-55,127,-41,-17,-1,-17,-1,-2,15};
  public static final byte[]  GRPSPLIT1 = new byte[]{1,-112,2,65,-127,-128,36,103,8};
}
