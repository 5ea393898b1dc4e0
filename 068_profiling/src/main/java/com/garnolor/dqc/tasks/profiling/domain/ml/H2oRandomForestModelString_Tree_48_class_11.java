/*
 * Scores one decision tree and returns 0.0 or 1.0. A 1.0 is possible only when data[27] is not
 * below 0.99902, data[1] is not below 997.5, data[55] is below 0.5 and data[23] is not below
 * 0.60547. After that, data[2] below 2893 or data[9] below 44.5 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_11 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[1] < 997.5) ?
          0.0f:
          ((data[55] < 0.5) ?
            ((data[23] < 0.6054688096046448) ?
              0.0f:
              ((data[2] < 2893.0) ?
                1.0f:
                ((data[9] < 44.5) ?
                  1.0f:
                  0.0f))):
            0.0f));
    return pred;
  }
}
