/*
 * Scores one decision tree. Besides 0.0 and 1.0, one leaf returns 0.4f, which widens to the double
 * 0.4000000059604645 rather than exactly 0.4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_13 {
  static final double score0(double[] data) {
    // The 0.4 leaf needs data[27] not below 0.99902, data[1] below 942.5, data[55] and data[29]
    // below their cuts, data[8] and data[2] not below 15.5 and 624.5, and data[26] not below 0.5.
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[1] < 942.5) ?
          ((data[55] < 0.5) ?
            ((data[29] < 0.2734375298023224) ?
              ((data[8] < 15.5) ?
                0.0f:
                ((data[2] < 624.5) ?
                  0.0f:
                  ((data[26] < 0.5000000596046448) ?
                    1.0f:
                    0.4f))):
              ((data[12] < 2.5) ?
                1.0f:
                0.0f)):
            0.0f):
          0.0f);
    return pred;
  }
}
