/*
 * Walks one fixed decision tree and returns 0.0, 1.0, or one of the float leaves 0.25, 0.5 and
 * 0.11111111 widened to double. The root threshold data[39] < 25.5 leads to a branch on data[8],
 * data[10], data[74], data[9], data[37] and data[29]. Otherwise data[11] < 5.0 opens a deeper
 * branch with set tests on data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_14 {
  static final double score0(double[] data) {
    // Each `!=` test sends NaN and every value except the exact constant to its true side. So
    // data[9]=21.0 reaches the data[8] < 7.5 test for 0.5, while data[9]=21.2 continues to
    // data[37], then data[29], then data[9] < 21.5 for 0.25. In the right branch, data[41] below
    // 39.0 goes on to the data[3] tests, and only data[41]=43.0 exactly reaches the data[47] set
    // test.
    double pred = (               data[39] < 25.5F
      ?               data[8] < 9.0
        ?               data[10] < 1.5
          ? 0.0F
          :               data[74] < 0.5
            ?               data[9] != 21.0
              ?               data[37] < 937.5F
                ? 0.0F
                :               data[29] < 0.5750000476837158203125
                  ? 0.0F
                  :               data[9] < 21.5F
                    ? 0.25F
                    : 0.0F
              :               data[8] < 7.5
                ? 0.5F
                : 0.0F
            : 0.0F
        : 0.0F
      :               data[11] < 5.0
        ?               data[76] < 0.5
          ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
            ? 0.0F
            :               data[36] < 1.5
              ? 0.0F
              :               data[41] < 39.0F
                ?               data[3] < 32.5F
                  ?               data[60] < 0.5
                    ? 0.11111111F
                    : 0.0F
                  :               data[73] < 0.5
                    ?               data[27] < 0.500000059604644775390625
                      ? 1.0F
                      : 0.0F
                    : 0.0F
                :               data[41] != 43.0
                  ? 0.0F
                  :               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? 0.0F
                    : 1.0F
          : 1.0F
        : 0.0F
      );
    return pred;
  }
  /**
   * Set for the data[49] split in the right branch; a level outside it returns 0.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 0};
}
