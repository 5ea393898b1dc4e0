/*
 * Scores a feature row through a fixed decision tree and returns 0, 0.25 or 1. The root asks
 * whether data[10] equals exactly 2.0. Rows where it does not are split on data[18], then on
 * data[7] with a GRPSPLIT0 check on data[34], or on data[6] and data[22]. Rows where it does go
 * through data[1], data[11] and a GRPSPLIT1 check on data[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_15 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    // A NaN in data[10] is unequal to 2.0 and takes this branch.
    if (data[10] != 2.0) {
      if (data[18] < 0.003457031212747097) {
        if (data[7] < 1.8786380290985107) {
          pred = 0.0f;
        } else {
          // A data[34] code in GRPSPLIT0 scores 1. Codes outside it score 1 only with data[71] of
          // 0.5 or more and data[27] below 0.0468750074505806.
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])) {
            if (data[71] < 0.5) {
              pred = 0.0f;
            } else {
              if (data[27] < 0.0468750074505806) {
                pred = 1.0f;
              } else {
                pred = 0.0f;
              }
            }
          } else {
            pred = 1.0f;
          }
        }
      } else {
        if (data[6] < 17.5) {
          if (data[22] < 0.0017306172521784902) {
            pred = 0.0f;
          } else {
            pred = 1.0f;
          }
        } else {
          pred = 0.0f;
        }
      }
    } else {
      if (data[1] < 2077.0) {
        // The two data[11] tests leave a band: values from 12.0 up to just under 13.5, for example
        // 12 or 13, score 0, as do values of 13.5 or more.
        if (data[11] < 13.5) {
          if (data[11] < 12.0) {
            // A data[44] code in GRPSPLIT1 scores 1. Codes outside it score 1 unless data[37] is
            // 937.5 or more and data[72] is below 0.5, which gives 0.25.
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) {
              if (data[37] < 937.5) {
                pred = 1.0f;
              } else {
                if (data[72] < 0.5) {
                  pred = 0.25f;
                } else {
                  pred = 1.0f;
                }
              }
            } else {
              pred = 1.0f;
            }
          } else {
            pred = 0.0f;
          }
        } else {
          pred = 0.0f;
        }
      } else {
        pred = 0.0f;
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 8, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{64, 0, 0, 0};
}
