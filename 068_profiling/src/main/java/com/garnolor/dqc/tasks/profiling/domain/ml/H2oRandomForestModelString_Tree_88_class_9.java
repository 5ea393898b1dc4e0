/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. It gives 1.0 only when data[48] is in
 * GRPSPLIT0, 28.0 <= data[6] < 33.5, data[8] < 21.5 and data[28] < 0.500000059604644775390625.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_88_class_9 {
  static final double score0(double[] data) {
    // The data[28] bound sits just above 0.5, so data[28]=0.5 still counts as below it and gives
    // 1.0 when the earlier tests pass.
    double pred = (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? 0.0F
      :               data[6] < 28.0
        ? 0.0F
        :               data[8] < 21.5F
          ?               data[6] < 33.5F
            ?               data[28] < 0.500000059604644775390625
              ? 1.0F
              : 0.0F
            : 0.0F
          : 0.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
