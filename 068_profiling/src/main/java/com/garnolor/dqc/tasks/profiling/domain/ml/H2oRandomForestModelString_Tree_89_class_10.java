/*
 * Walks one fixed numeric decision tree and returns 0.0 or 1.0. Any row with data[2] not below
 * 279.5, NaN included, gets 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_10 {
  static final double score0(double[] data) {
    // With data[2]=100 and data[9]=50, both data[25] < 0.0039... and data[8] < 40.5 are needed for
    // 1.0.
    double pred = (               data[2] < 279.5F
      ?               data[9] < 36.5F
        ?               data[11] < 9.5
          ? 0.0F
          :               data[16] < 0.0078125009313225746154785156250
            ? 0.0F
            : 1.0F
        :               data[25] < 0.0039062504656612873077392578125
          ?               data[8] < 40.5F
            ? 1.0F
            : 0.0F
          : 0.0F
      : 0.0F
      );
    return pred;
  }
}
