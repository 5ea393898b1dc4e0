/*
 * Turns one feature row into a single leaf value by walking a fixed tree of threshold and
 * bit-table tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_0 {
  static final double score0(double[] data) {
    // NaN or any data[7] of at least 3.485917 returns 0.036146022; with data[7] = 1, data[49]
    // outside GRPSPLIT0, data[50] = 1 and data[2] = 500 the result is 0.0899833.
    double pred = (      data[7] <  3.485917091369629
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
        ? (      data[50] <  0.5
          ? (      data[10] <  1.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
              ? -0.095666975f
              : -0.095653124f)
            : (      data[1] <  625.5
              ? -0.09576986f
              : -0.095671676f))
          : (      data[2] <  780.5
            ? 0.0899833f
            : (      data[5] <  15.172780990600586
              ? -0.09565288f
              : -0.09565698f)))
        : 0.09570708f)
      : 0.036146022f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-112,-128,5,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-17,-9,-2,-1,-1,-1,-1,-1,3,};
}
