/*
 * Scores one feature row with a fixed binary decision tree: nested tests on entries of data pick
 * exactly one float leaf, which score0 widens to double and returns.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_3 {
  static final double score0(double[] data) {
    // Example: data[9] = 50 fails the first test, then data[2] = 400 passes the 418.5 test and the
    // result is 0.06173839.
    double pred = (      data[9] <  44.5
      ? (      data[14] <  0.0664062574505806
        ? (      data[21] <  0.8847657442092896
          ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])
            ? (      data[10] <  1.5
              ? -0.09566798f
              : -0.09567301f)
            : (      data[50] <  0.5
              ? 0.070957646f
              : -0.09565294f))
          : -0.09606741f)
        : 0.055983663f)
      : (      data[2] <  418.5
        ? 0.06173839f
        : (      data[27] <  0.9006719589233398
          ? 0.06196031f
          : -0.09590093f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,48,18,-59,-1,1,};
}
