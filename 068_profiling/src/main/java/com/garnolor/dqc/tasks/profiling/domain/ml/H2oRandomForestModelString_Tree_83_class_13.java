/*
 * Scores one feature row with a fixed numeric decision tree that returns 0 or 1; data[0] below
 * 601.5 or data[8] below 17 gives 0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_13 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
        pred =  0.0f;
        return pred;
    } else {
        if (data[8] < 17.0f) {
          pred =  0.0f;
          return pred;
      } else {
        if (data[30] < 0.6132813096046448f) {
          if (data[16] < 0.0273437537252903f) {
              pred =  0.0f;
              return pred;
          } else {
              pred =  1.0f;
              return pred;
          }
        } else {
          if (data[3] < 38.5f) {
              pred =  0.0f;
              return pred;
          } else {
            // data[8] is already known to be at least 17, so this leaf returns 1 only for data[8]
            // in [17, 27.5), for example 20, together with data[3] at least 38.5.
            if (data[8] < 27.5f) {
                pred =   1.0f;
                return pred;
            } else {
                pred =  0.0f;
                return pred;
            }
          }
        }
      }
    }
  }

}
