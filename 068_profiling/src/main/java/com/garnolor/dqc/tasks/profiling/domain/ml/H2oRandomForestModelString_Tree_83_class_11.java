/*
 * Scores one feature row with a fixed numeric decision tree that returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_11 {
  static final double score0(double[] data) {
    double pred;
     // Only rows with data[0] at least 601.5, data[28] at least 0.9854, data[30] at least 0.8281,
     // data[8] below 10.5 and data[16] below 0.4718 reach the single 1 leaf.
     if (data[0] < 601.5f) {
        pred =  0.0f;
        return pred;
    } else {
      if (data[28] < 0.9853516817092896f) {
        pred =  0.0f;
        return pred;
      } else {
        if (data[30] < 0.8281251192092896f) {
            pred =  0.0f;
            return pred;
        } else {
          if (data[8] < 10.5f) {
            if (data[16] < 0.47178006172180176f) {
                pred =  1.0f;
                return pred;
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
  }

}
