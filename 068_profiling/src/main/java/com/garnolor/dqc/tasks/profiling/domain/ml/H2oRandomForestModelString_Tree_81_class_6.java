/*
 * Scores a feature row through a fixed decision tree of numeric threshold tests and returns 0, 0.9
 * or 1. A data[6] of exactly 25.0 short-circuits to 0.9. Other rows are split on data[29], data[2]
 * and then either data[9], data[20] and data[21] or data[24] and data[21].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_6 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[6] != 25.0) {
      // Also true for NaN in data[29]? No: NaN fails the comparison, so it scores 0 in the else
      // branch.
      if (data[29] < 0.9804688692092896) {
        if (data[2] < 948.5) {
          if (data[9] < 22.5) {
            pred = 0.0f;
          } else {
            if (data[20] < 0.0703125074505806) {
              if (data[21] < 0.8750001192092896) {
                pred = 0.0f;
              } else {
                // data[29] is tested again with a lower bound. A value from 0.49023446440696716 up
                // to just under 0.9804688692092896 scores 1 here. Lower values defer to data[7].
                if (data[29] < 0.49023446440696716) {
                  if (data[7] < 1.4695122241973877) {
                    pred = 1.0f;
                  } else {
                    pred = 0.0f;
                  }
                } else {
                  pred = 1.0f;
                }
              }
            } else {
              pred = 0.0f;
            }
          }
        } else {
          if (data[24] < 0.5000000596046448) {
            // Only when data[2] is 948.5 or more and data[24] is below 0.5000000596046448,
            // data[21] at or above that same cut scores 1.
            if (data[21] < 0.5000000596046448) {
              pred = 0.0f;
            } else {
              pred = 1.0f;
            }
          } else {
            pred = 0.0f;
          }
        }
      } else {
        pred = 0.0f;
      }
    } else {
      pred = 0.9f;
    }
    return pred;
  }
}
