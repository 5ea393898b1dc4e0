/*
 * Walks a fixed decision tree over one feature row and returns its leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_12 {
  static final double score0(double[] data) {
    // data[0] is tested twice, so the GRPSPLIT0 check on data[49] applies only when 300.5 <=
    // data[0] < 601.5 and data[6] < 39. Both positive leaves need data[0] >= 601.5 and data[8] >=
    // 33, and data[30] then picks 0.06943925 or 0.09573898.
    double pred = (      data[0] <  601.5
      ? (      data[6] <  39.0
        ? (      data[0] <  300.5
          ? (      data[9] <  17.5
            ? -0.09569219f
            : -0.0956582f)
          : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
            ? -0.09565848f
            : (      data[7] <  1.082413911819458
              ? -0.09565518f
              : -0.0956604f)))
        : -0.09611699f)
      : (      data[8] <  33.0
        ? (      data[10] != 2.0
          ? (      data[42] <  99.90406799316406
            ? (      data[39] <  17.5
              ? -0.09565909f
              : -0.09566143f)
            : -0.095665954f)
          : -0.09567099f)
        : (      data[30] <  0.5859375596046448
          ? 0.06943925f
          : 0.09573898f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-17,-3,-2,15,};
}
