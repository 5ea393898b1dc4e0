/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. A data[34] level inside the nine-byte
 * GRPSPLIT0 returns 1.0 at once; otherwise numeric tests on data[9], data[22], data[3] and
 * data[59] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_20 {
  static final double score0(double[] data) {
    // The set test passes bit offset 15 rather than 0. A 1.0 through the numeric path needs
    // data[3] < 76.0 and data[59] not below 0.5.
    double pred = (               !GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34])
      ?               data[9] < 22.5F
        ? 0.0F
        :               data[22] < 0.0006798853282816708087921142578
          ? 0.0F
          :               data[3] < 76.0F
            ?               data[59] < 0.5
              ? 0.0F
              : 1.0F
            : 0.0F
      : 1.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-81, -78, 119, -5, -3, -30, -73, 82, 1};
}
