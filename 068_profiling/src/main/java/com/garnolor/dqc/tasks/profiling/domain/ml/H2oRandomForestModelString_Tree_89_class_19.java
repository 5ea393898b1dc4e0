/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. The root test data[39] != 7.0 sends every
 * value except exactly 7.0, NaN included, into the branch with set tests on data[32] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_19 {
  static final double score0(double[] data) {
    // With data[39]=7.0, the row gets 1.0 only if data[28] < 0.0048828... and data[1] is not below
    // 278.0. The data[49] test passes bit offset 33 with the one-byte GRPSPLIT1, unlike the
    // offset-0 test on data[32].
    double pred = (               data[39] != 7.0
      ?               data[9] < 11.5F
        ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
          ? 0.0F
          :               data[75] < 0.5
            ?               data[29] < 0.6093750596046447753906250
              ? 0.0F
              :               data[58] < 0.5
                ?               !GenModel.bitSetContains(GRPSPLIT1, 33, (int) data[49])
                  ? 0.0F
                  : 1.0F
                : 0.0F
            : 0.0F
        : 0.0F
      :               data[28] < 0.0048828129656612873077392578125
        ?               data[1] < 278.0
          ? 0.0F
          : 1.0F
        : 0.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1};
}
