/*
 * Scores one feature row with a fixed numeric decision tree whose only nonzero leaf is 0.32692307,
 * reached when data[5], data[0], data[9] and data[25] all pass their tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_82_class_9 {
  static final double score0(double[] data) {
    double pred;
     if (data[5] < 28.563932418823242f) {
        pred =  0.0f;
        return pred;
    } else {
      if (data[0] < 1659.5f) {
        if (data[9] < 39.5f) {
          if (data[25] < 0.5000000596046448f) {
              // The float literal widens to double, so the returned value is the nearest float
              // rather than exactly 0.32692307.
              pred =  0.32692307f;
              return pred;
          } else {
              pred =  0.0f;
              return pred;
          }
        } else {
            pred =  0.0f;
            return pred;
        }
      } else {
          pred =  0.0f;
          return pred;
      }
    }
  }

}
