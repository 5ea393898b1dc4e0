/*
 * Scores one feature row with a fixed numeric decision tree that returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_1 {
  static final double score0(double[] data) {
    double pred;
     // A data[53] value at or above 0.5 returns 1 directly. Otherwise a 1 requires data[27] at
     // least 0.998, data[8] below 9.5, data[11] at least 8.5 and data[54] at least 0.5.
     if (data[53] < 0.5f) {
        if (data[27] < 0.9980469942092896f) {
          pred =  0.0f;
          return pred;
        } else {
          if (data[8] < 9.5f) {
            if (data[11] < 8.5f) {
                pred =  0.0f;
                return pred;
            } else {
              if (data[54] < 0.5f) {
                  pred =  0.0f;
                  return pred;
              } else {
                  pred =  1.0f;
                  return pred;
              }
            }
          } else {
              pred =  0.0f;
              return pred;
          }
        }
    } else {
        pred =  1.0f;
        return pred;
    }
  }

}
