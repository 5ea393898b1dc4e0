/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. Both sides of the data[2] < 865.5 root
 * test data[77] first, and data[77] not below 0.5 returns 1.0 on either side. The remaining tests
 * use data[8], data[37], data[30], data[25], data[78] and set tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_17 {
  static final double score0(double[] data) {
    // On the high data[2] side, data[25] < 0.9238... leads to the GRPSPLIT1 test on data[47],
    // while larger data[25] falls to data[78] < 0.5, which gives 0.0 and otherwise 1.0. On the low
    // side, 1.0 needs data[8] not below 5.5, data[37] < 157.5, data[30] not below 0.8984... and
    // data[47] in GRPSPLIT0.
    double pred = (               data[2] < 865.5F
      ?               data[77] < 0.5
        ?               data[8] < 5.5
          ? 0.0F
          :               data[37] < 157.5F
            ?               data[30] < 0.89843761920928955078125
              ? 0.0F
              :               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? 0.0F
                : 1.0F
            : 0.0F
        : 1.0F
      :               data[77] < 0.5
        ?               data[25] < 0.92382824420928955078125
          ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
            ? 0.0F
            : 1.0F
          :               data[78] < 0.5
            ? 0.0F
            : 1.0F
        : 1.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{2, 0, 0, 0};
}
