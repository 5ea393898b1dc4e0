/*
 * Scores one row where a single path returns 1.0: data[26] not below 0.9902345, data[23], data[29]
 * and data[16] below their thresholds, data[30] not below 0.546875 and data[2] not below 446.5;
 * all others give 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_56_class_12 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9902344942092896f) ?
        0.0f :
        (data[23] < 0.5000000596046448f) ?
            (data[29] < 0.1835937649011612f) ?
                (data[16] < 0.0312500037252903f) ?
                    (data[30] < 0.5468750596046448f) ?
                        0.0f :
                        (data[2] < 446.5f) ?
                            0.0f :
                            1.0f :
                    0.0f :
                0.0f :
            0.0f;
    return pred;
  }
}
