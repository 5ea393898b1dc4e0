/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. data[79] of 0.5 or more
 * scores 1 outright. Other rows split on data[3] and data[81], then on data[16]. One deep path
 * ends in a GRPSPLIT0 check on data[47], and another in a GRPSPLIT1 check on data[44] followed by
 * data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_18 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[79] < 0.5) {
      if (data[3] < 608.5) {
        if (data[81] < 0.5) {
          if (data[16] < 0.0937500149011612) {
            if (data[80] < 0.5) {
              if (data[12] < 1.5) {
                pred = 0.0f;
              } else {
                // This path needs data[80] and data[81] below 0.5, data[12] of 1.5 or more and
                // data[2] of 3929.0 or more. The data[47] code then decides the result.
                if (data[2] < 3929.0) {
                  pred = 0.0f;
                } else {
                  if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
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
            // With data[16] of 0.0937500149011612 or more, a row scores 1 only if data[7] is below
            // 2.045628070831299, its data[44] code is in GRPSPLIT1, and data[39] is 73.5 or more.
            if (data[7] < 2.045628070831299) {
              if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) {
                pred = 0.0f;
              } else {
                if (data[39] < 73.5) {
                  pred = 0.0f;
                } else {
                  pred = 1.0f;
                }
              }
            } else {
              pred = 0.0f;
            }
          }
        } else {
          pred = 1.0f;
        }
      } else {
        // When data[3] is 608.5 or more, data[39] below 9.5 with data[5] below 8.113272666931152
        // scores 1.
        if (data[39] < 9.5) {
          if (data[5] < 8.113272666931152) {
            pred = 1.0f;
          } else {
            pred = 0.0f;
          }
        } else {
          pred = 0.0f;
        }
      }
    } else {
      pred = 1.0f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
