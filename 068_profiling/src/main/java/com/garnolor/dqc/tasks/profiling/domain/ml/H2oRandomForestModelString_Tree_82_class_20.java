/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. The root asks whether
 * data[39] equals exactly 2.0. The unequal side looks up data[35] in GRPSPLIT0 with offset 12 and
 * otherwise uses data[7] and data[37]. The equal side requires data[1] below 84.0 and then looks
 * up data[33] in GRPSPLIT1 with offset 20.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_20 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[39] != 2.0) {
      // A data[35] code in GRPSPLIT0 scores 1 at once.
      if (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) {
        if (data[7] < 2.045628070831299) {
          pred = 0.0f;
        } else {
          // Outside the set, a row scores 1 only when data[37] is 2030.0 or more and data[7] lies
          // from 2.045628070831299 up to just under 2.2002243995666504. For example, 2.1 scores 1
          // and 2.3 scores 0.
          if (data[37] < 2030.0) {
            pred = 0.0f;
          } else {
            if (data[7] < 2.2002243995666504) {
              pred = 1.0f;
            } else {
              pred = 0.0f;
            }
          }
        }
      } else {
        pred = 1.0f;
      }
    } else {
      if (data[1] < 84.0) {
        if (!GenModel.bitSetContains(GRPSPLIT1, 20, (int) data[33])) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      } else {
        pred = 0.0f;
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{107, -62, -124, 82, -120, 74, 14, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-127, 8, 12, 0, 72, -128, 0, 1};
}
