/*
 * Scores one feature row with a fixed decision tree that uses numeric thresholds only, with no
 * categorical bitsets, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_82_class_6 {
  static final double score0(double[] data) {
    double pred;
     if (data[5] < 20.561500549316406f) {
        pred =  0.0f;
        return pred;
    } else {
      if (data[66] < 0.5f) {
          if (data[37] < 4877.5f) {
            if (data[2] < 892.5f) {
                pred =  0.0f;
                return pred;
            } else {
              // This test is reached only when data[2] is at least 892.5; a NaN in data[7] fails
              // the comparison and returns 0.
              if (data[7] < 1.0436878204345703f) {
                if (data[6] < 33.5f) {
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
          } else {
            // This is a second cut on data[5], which is already at least 20.56 here, so only
            // values in [20.56, 45.19) return 1 on this branch.
            if (data[5] < 45.18617630004883f) {
                pred =  1.0f;
                return pred;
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

}
