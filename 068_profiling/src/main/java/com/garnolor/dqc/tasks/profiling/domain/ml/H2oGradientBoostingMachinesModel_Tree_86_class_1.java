/*
 * Walks a fixed decision tree with one bit-set test on the level in data[48] and returns the leaf
 * as a double; indices up to 55 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_1 {
  static final double score0(double[] data) {
    // data[6] exactly 10.0 returns 0.03499418, and both the data[55] failure and the data[10] ==
    // 2.0 case give the same -0.09565654.
    double pred = (data[6] != 10.0
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? (data[55] < 0.5
                ? (data[10] != 2.0
                    ? (data[37] < 4916.5
                        ? -0.008117966F
                        : -0.09565695F)
                    : -0.09565654F)
                : -0.09565654F)
            : 0.0920926F)
        : 0.03499418F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{32, 16, -21, 30};
  }
}
