/*
 * Walks one fixed numeric decision tree and returns 0.0 or 1.0. Rows not below the data[14]
 * threshold are settled by data[11] alone: 1.0 below 14.0, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_3 {
  static final double score0(double[] data) {
    // Below that threshold, data[9] < 47.5 sends the row to the data[10] != 2.0 test, where only
    // data[10]=2.0 exactly, with data[8] not below 17.5, yields 1.0.
    double pred = (               data[14] < 0.0634765699505805969238281250
      ?               data[9] < 47.5F
        ?               data[10] != 2.0
          ? 0.0F
          :               data[8] < 17.5F
            ? 0.0F
            : 1.0F
        :               data[3] < 45.0F
          ?               data[23] < 0.582031309604644775390625
            ? 0.0F
            :               data[1] < 443.5F
              ? 1.0F
              : 0.0F
          : 1.0F
      :               data[11] < 14.0
        ? 1.0F
        : 0.0F
      );
    return pred;
  }
}
