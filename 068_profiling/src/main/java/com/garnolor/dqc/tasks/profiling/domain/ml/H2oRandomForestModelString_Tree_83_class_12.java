/*
 * Scores one feature row with a three-level numeric decision tree: it returns 1 only when data[0]
 * is at least 601.5, data[8] is at least 33 and data[30] is at least 0.2871, and returns 0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_12 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
        pred =  0.0f;
        return pred;
    } else {
        if (data[8] < 33.0f) {
        pred =  0.0f;
        return pred;
      } else {
          if (data[30] < 0.2871094048023224f) {
            pred =  0.0f;
            return pred;
        } else {
            pred =  1.0f;
            return pred;
        }
      }
    }
  }

}
