/*
 * Walks one fixed decision tree that uses only numeric thresholds, with no categorical set tests,
 * and returns 0.0 or 1.0. The root split on data[43] < 99.909... leads either to a left subtree
 * that tests data[3] first, or to a right subtree on data[11], data[8] and data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_1 {
  static final double score0(double[] data) {
    // data[3] is tested three times. The 1.0 under data[55] needs data[3] < 40.0, while the
    // data[19] branch needs 173.5 <= data[3] < 217.5. data[9] is likewise narrowed from < 22.5 to
    // < 14.5; for example data[3]=200, data[9]=10, data[2]=500 and data[23]=0 give 1.0.
    double pred = (               data[43] < 99.9093246459960937500
      ?               data[3] < 173.5F
        ?               data[55] < 0.5
          ? 0.0F
          :               data[3] < 40.0F
            ?               data[4] < 4160.5F
              ? 1.0F
              : 0.0F
            : 0.0F
        :               data[3] < 217.5F
          ?               data[19] < 0.043046876788139343262
            ?               data[9] < 22.5F
              ?               data[2] < 446.5F
                ? 0.0F
                :               data[23] < 0.500000059604644775390625
                  ?               data[9] < 14.5F
                    ? 1.0F
                    : 0.0F
                  : 0.0F
              : 0.0F
            : 0.0F
          : 0.0F
      :               data[11] < 8.0
        ? 0.0F
        :               data[8] < 9.5F
          ?               data[4] < 310.5F
            ? 0.0F
            : 1.0F
          : 1.0F
      );
    return pred;
  }
}
