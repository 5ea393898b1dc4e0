/*
 * Evaluates a fixed decision tree on a feature row and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_17 {
  static final double score0(double[] data) {
    // data[3] is tested twice: below 173.5, a value of exactly 1.0 returns 0.08971131 at once, and
    // any other value goes on to the GRPSPLIT0 test on data[47]. With data[3] = 200 and data[30] =
    // 1.0 the result is -0.096363686.
    double pred = (      data[3] <  173.5
      ? (      data[3] != 1.0
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
          ? (      data[22] <  0.0029361979104578495
            ? (      data[42] <  99.51390075683594
              ? -0.09567371f
              : -0.09575206f)
            : -0.0963259f)
          : 0.08185939f)
        : 0.08971131f)
      : (      data[30] <  0.9980469942092896
        ? (      data[5] <  20.77924919128418
          ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
            ? (      data[25] <  0.17407897114753723
              ? -0.095686235f
              : -0.09565661f)
            : -0.09565456f)
          : -0.09599136f)
        : -0.096363686f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {52,64,6,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {-33,-1,-1,-1,-1,-1,-1,-1,-1,-1,1,};
}
