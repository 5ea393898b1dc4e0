/*
 * Scores a feature row through a small fixed decision tree and returns 0, 0.13333334 or 1. Off the
 * data[6]==16.0 path, data[63] alone decides the result. On that path, low data[63] with data[9]
 * at 17.5 or more defers to data[62].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_5 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[6] != 16.0) {
      if (data[63] < 0.5) {
        pred = 0.0f;
      } else {
        pred = 1.0f;
      }
    } else {
      if (data[63] < 0.5) {
        if (data[9] < 17.5) {
          pred = 0.0f;
        } else {
          if (data[62] < 0.5) {
            // This float literal widens to a double of about 0.1333333, not exactly 2/15.
            pred = 0.13333334f;
          } else {
            pred = 1.0f;
          }
        }
      } else {
        pred = 1.0f;
      }
    }
    return pred;
  }
}
