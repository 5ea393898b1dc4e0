/*
 * Scores a feature row through a fixed decision tree and returns 0, 0.33333334 or 1. data[39] of
 * 742.5 or more, or a data[47] code in GRPSPLIT0, scores 1. Other rows split on the GRPSPLIT1 set
 * for data[49]. The in-set side checks GRPSPLIT2 on data[34] and then data[3]. The out-of-set side
 * checks data[56], an exact data[10] value and a data[7] window.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_2 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[39] < 742.5) {
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
        if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) {
          if (data[56] < 0.5) {
            // Only a data[10] of exactly 1.0 continues. Any other value, including NaN, scores 0.
            if (data[10] != 1.0) {
              pred = 0.0f;
            } else {
              if (data[7] < 1.1689302921295166) {
                pred = 0.0f;
              } else {
                if (data[23] < 0.05000000447034836) {
                  // The two data[7] tests form a window. A value from 1.1689302921295166 up to
                  // just under 1.2914525270462036, with data[23] below 0.05000000447034836 and
                  // data[9] of 27.5 or more, gives 0.33333334. For example, 1.2 with data[9] = 30
                  // does.
                  if (data[7] < 1.2914525270462036) {
                    if (data[9] < 27.5) {
                      pred = 0.0f;
                    } else {
                      pred = 0.33333334f;
                    }
                  } else {
                    pred = 0.0f;
                  }
                } else {
                  pred = 0.0f;
                }
              }
            }
          } else {
            pred = 1.0f;
          }
        } else {
          if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) {
            pred = 0.0f;
          } else {
            // A data[34] code in GRPSPLIT2 scores 1 only when data[3] is 44481.0 or more.
            if (data[3] < 44481.0) {
              pred = 0.0f;
            } else {
              pred = 1.0f;
            }
          }
        }
      } else {
        pred = 1.0f;
      }
    } else {
      pred = 1.0f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, -128};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
