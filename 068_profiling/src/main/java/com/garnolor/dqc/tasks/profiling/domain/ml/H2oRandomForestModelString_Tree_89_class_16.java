/*
 * Walks one fixed decision tree and returns 0.0, 1.0, or the float 0.16666667F widened to double.
 * Rows below the data[43] threshold pass through set tests on data[33], data[32] and data[34]. The
 * rest depend only on data[11] < 5.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_16 {
  static final double score0(double[] data) {
    // A data[33] or data[32] level inside its set returns 1.0 before any numeric test. The
    // 0.16666667 leaf needs data[3] not below 180.5, data[9] < 8.5 and data[34] in GRPSPLIT2.
    double pred = (               data[43] < 89.84375F
      ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])
        ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
          ?               data[3] < 180.5F
            ? 0.0F
            :               data[9] < 22.5F
              ?               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])
                ? 0.0F
                :               data[9] < 8.5F
                  ? 0.16666667F
                  : 0.0F
              : 0.0F
          : 1.0F
        : 1.0F
      :               data[11] < 5.0
        ? 1.0F
        : 0.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, 1, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{2, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
