/*
 * Scores a feature row with a fixed decision tree and returns its leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_1 {
  static final double score0(double[] data) {
    // data[8] exactly 9 with data[50] = 0 yields 0.027546667; when data[8] is not 9, a data[37] of
    // at least 4995 yields 0.054148044.
    double pred = (      data[8] != 9.0
      ? (      data[37] <  4995.0
        ? (      data[37] <  1717.5
          ? (      data[42] <  99.52029418945312
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
              ? -0.0959193f
              : 0.060932137f)
            : -0.09599418f)
          : -0.09672911f)
        : 0.054148044f)
      : (      data[50] <  0.5
        ? 0.027546667f
        : -0.0956543f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,2,0,};
}
