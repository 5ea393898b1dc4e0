/*
 * Scores a feature row through a fixed decision tree and returns 0, 0.2 or 1. Only rows with
 * data[39] below 1.5 and data[9] below 17.5 can score above 0. data[11] against 9.5 then splits
 * them. The low side uses data[40], a GRPSPLIT0 check on data[47] and data[2]. The high side uses
 * data[1] and a chain of tests on data[28], data[7], data[13], data[5] and data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_17 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[39] < 1.5) {
      if (data[9] < 17.5) {
        if (data[11] < 9.5) {
          if (data[40] < 227.5) {
            // A data[47] code in GRPSPLIT0 scores 1. Codes outside it need data[2] below 446.5 and
            // data[11] from 7.5 up to just under 9.5 to score 1. With data[11] at 8, that gives 1.
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
              if (data[2] < 446.5) {
                if (data[11] < 7.5) {
                  pred = 0.0f;
                } else {
                  pred = 1.0f;
                }
              } else {
                pred = 0.0f;
              }
            } else {
              pred = 1.0f;
            }
          } else {
            pred = 0.0f;
          }
        } else {
          if (data[1] < 958.0) {
            if (data[28] < 0.5000000596046448) {
              pred = 0.0f;
            } else {
              // Once data[28] is 0.5000000596046448 or more, data[7] below 0.5009701251983643
              // scores 1. Larger values go on to data[13].
              if (data[7] < 0.5009701251983643) {
                pred = 1.0f;
              } else {
                if (data[13] < 0.5) {
                  if (data[5] < 16.200000762939453) {
                    if (data[23] < 0.5000000596046448) {
                      pred = 1.0f;
                    } else {
                      pred = 0.0f;
                    }
                  } else {
                    pred = 0.0f;
                  }
                } else {
                  pred = 1.0f;
                }
              }
            }
          } else {
            // With data[1] of 958.0 or more, data[77] of 0.5 or more scores 1, and lower values
            // give 0.2.
            if (data[77] < 0.5) {
              pred = 0.2f;
            } else {
              pred = 1.0f;
            }
          }
        }
      } else {
        pred = 0.0f;
      }
    } else {
      pred = 0.0f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
}
