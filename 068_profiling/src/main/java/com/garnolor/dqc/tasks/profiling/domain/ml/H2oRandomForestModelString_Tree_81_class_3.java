/*
 * Scores a feature row through a fixed decision tree that uses only numeric threshold tests, with
 * no category bit sets, and returns 0 or 1. Low data[6], high data[1] and several data[7] ranges
 * decide most rows. data[96] at 0.5 or more, or data[95] at 0.5 or more with data[1] below 721.0,
 * scores 1 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_3 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    // A NaN in data[6] fails the comparison, so it goes on to the deeper subtree rather than
    // scoring 0.
    if (data[6] < 18.5) {
      pred = 0.0f;
    } else {
      if (data[96] < 0.5) {
        if (data[1] < 721.0) {
          if (data[95] < 0.5) {
            if (data[7] < 1.461162805557251) {
              if (data[26] < 0.3437500298023224) {
                if (data[28] < 0.7815972566604614) {
                  pred = 1.0f;
                } else {
                  pred = 0.0f;
                }
              } else {
                pred = 0.0f;
              }
            } else {
              // With data[7] at 1.461162805557251 or more, values below 3.1597647666931152 score
              // 1. For example, 2.0 scores 1. Larger values are passed on to data[9] and data[8].
              if (data[7] < 3.1597647666931152) {
                pred = 1.0f;
              } else {
                if (data[9] < 70.5) {
                  pred = 0.0f;
                } else {
                  // Reaching 1 here needs data[9] at 70.5 or more and data[8] at 30.5 or more.
                  if (data[8] < 30.5) {
                    pred = 0.0f;
                  } else {
                    pred = 1.0f;
                  }
                }
              }
            }
          } else {
            pred = 1.0f;
          }
        } else {
          pred = 0.0f;
        }
      } else {
        pred = 1.0f;
      }
    }
    return pred;
  }
}
