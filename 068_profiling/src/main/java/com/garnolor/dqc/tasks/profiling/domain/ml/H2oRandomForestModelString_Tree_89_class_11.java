/*
 * Walks one fixed decision tree and returns 0.0, 0.5 or 1.0. The root threshold on data[2] at
 * 990.5 chooses between a low branch, whose highest leaf is 0.5, and a high branch where data[11],
 * data[7], data[1] and a data[47] set test decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_11 {
  static final double score0(double[] data) {
    // In the high branch, data[1] < 1883.5 returns 1.0 without consulting data[47]. From 1883.5
    // up, the row needs its data[47] level in GRPSPLIT1.
    double pred = (               data[2] < 990.5F
      ?               data[8] < 9.0
        ? 0.0F
        :               data[25] < 0.0058593750931322574615478515625
          ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? 0.0F
            : 0.5F
          : 0.0F
      :               data[11] < 11.0F
        ?               data[7] < 1.0541245937347412109
          ?               data[1] < 1883.5F
            ? 1.0F
            :               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? 0.0F
              : 1.0F
          : 0.0F
        : 0.0F
      );
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT1 hold the same bytes but are separate arrays, one per split.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
}
