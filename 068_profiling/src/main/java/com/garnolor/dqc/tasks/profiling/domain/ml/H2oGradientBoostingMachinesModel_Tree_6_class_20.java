/*
 * Evaluates one decision tree and returns the leaf value. The root checks the truncated data[34]
 * code against GRPSPLIT0 with offset 15. When that code is present, only the data[35] test against
 * GRPSPLIT3 remains. Otherwise numeric splits on data[37], data[22] and data[30] lead to further
 * data[47] membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_20 {
  static final double score0(double[] data) {
    // Example: with data[34] absent from GRPSPLIT0 and data[37] = 3000, the code takes the right
    // branch, and data[30] = 0.5 returns 0.1505494.
    double pred
      = (     (!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34])) ? (     (data[37] < 2985.5) ? (     (data[22] < 0.0011458334047347307) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) ? (     (data[37] < 847.5) ? -0.09794625f : -0.09853259f) : (     (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])) ? -0.09740855f : -0.09697844f)) : -0.09921195f) : (     (data[30] < 0.7968751192092896) ?  0.1505494f : -0.09751064f)) : (     (!GenModel.bitSetContains(GRPSPLIT3, 15, (int)data[35])) ?  0.14200167f :  0.15715572f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-81, -78, 119, -5, -3, -30, -73, 82, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -2, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -4, -26, -1, -1, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{5, 116, 19, 0, 105, -85, 32};
}
