/*
 * Returns 0.96153843 only when data[5] is at least 38.34468078613281, data[0] is below 1659.5 and
 * data[9] is below 39.5. Every other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_82_class_12 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[5] < 38.34468078613281) {
      pred = 0.0f;
    } else {
      if (data[0] < 1659.5) {
        if (data[9] < 39.5) {
          // The float literal widens to a double close to, but not exactly, 0.96153843.
          pred = 0.96153843f;
        } else {
          pred = 0.0f;
        }
      } else {
        pred = 0.0f;
      }
    }
    return pred;
  }
}
