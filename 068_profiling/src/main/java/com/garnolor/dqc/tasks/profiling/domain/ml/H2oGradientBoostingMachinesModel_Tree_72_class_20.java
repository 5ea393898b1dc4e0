/*
 * Returns 0.095659696 when the truncated data[35] is in GRPSPLIT0 at offset 12. Failing that, it
 * returns 0.07253582 when data[22] is at least 0.001205, and 0.09565427 when data[31] is in
 * GRPSPLIT1 at offset 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_20 {
  static final double score0(double[] data) {
    // The checks run in that order, so only rows failing all three reach the negative leaves
    // chosen by data[4], data[10] and data[1].
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])
       ? (data[22] < 0.001205251319333911
          ? (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[31])
             ? (data[4] < 4273.5
                ? (data[10] != 2.0
                   ? -0.095653154f
                   : -0.095654905f)
                : (data[1] < 781.5
                   ? -0.09567646f
                   : -0.095653705f))
             : 0.09565427f)
          : 0.07253582f)
       : 0.095659696f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      43,-112,55,8,8,113,-122,
  };
  public static final byte[] GRPSPLIT1 = {
      15,33,-31,97,-79,60,35,16,
  };
}
