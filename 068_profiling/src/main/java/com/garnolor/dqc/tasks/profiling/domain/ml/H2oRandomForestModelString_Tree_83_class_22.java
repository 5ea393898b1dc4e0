/*
 * Scores one feature row with a small numeric decision tree that returns 0 or 1. A data[89] value
 * at or above 0.5 returns 1; otherwise data[11], data[6] and data[24] decide it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_22 {
  static final double score0(double[] data) {
    double pred;
     if (data[89] < 0.5f) {
        if (data[11] < 21.0f) {
            pred =  0.0f;
            return pred;
        } else {
          if (data[6] < 27.5f) {
              pred =  1.0f;
              return pred;
          } else {
              pred =  data[24] < 0.5000000596046448f ?   0.0f :   1.0f;
              return pred;
          }
        }
    } else {
        pred =  1.0f;
        return pred;
    }
  }

}
