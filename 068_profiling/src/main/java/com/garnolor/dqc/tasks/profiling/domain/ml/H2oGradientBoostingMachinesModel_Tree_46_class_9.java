/*
 * Evaluates a fixed decision tree on one feature row and returns the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_9 {
  static final double score0(double[] data) {
    // data[6] exactly 29 gives 0.09568376; for data[6] = 5, data[10] = 2 and data[37] = 1000 the
    // path fails the 937.5 test and returns -0.09567837.
    double pred = (      data[6] != 29.0
      ? (      data[10] != 2.0
        ? (      data[43] <  99.88839721679688
          ? (      data[39] <  9.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])
              ? -0.09566781f
              : -0.09565301f)
            : (      data[29] <  0.0859375149011612
              ? -0.095656194f
              : -0.095668726f))
          : -0.09566998f)
        : (      data[37] <  937.5
          ? -0.095661305f
          : -0.09567837f))
      : 0.09568376f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,124,-24,-34,-1,-1,-19,-9,-8,127,};
}
