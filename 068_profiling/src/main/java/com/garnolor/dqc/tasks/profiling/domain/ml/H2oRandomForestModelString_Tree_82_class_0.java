/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. data[10] against 2.5
 * chooses between a branch that checks the GRPSPLIT0 bit set on data[47] and a branch that checks
 * data[95] and data[23]. Both branches then fall back on a data[7] threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_0 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[10] < 2.5) {
      // A data[47] code in the set scores 1. Codes outside it need data[7] of 3.6111598014831543
      // or more to score 1.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
        if (data[7] < 3.6111598014831543) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      } else {
        pred = 1.0f;
      }
    } else {
      // On this side data[95] at 0.5 or more, or data[23] at 0.8750001192092896 or more, scores 0
      // regardless of data[7].
      if (data[95] < 0.5) {
        if (data[23] < 0.8750001192092896) {
          if (data[7] < 3.0475683212280273) {
            pred = 0.0f;
          } else {
            pred = 1.0f;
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
  public static final byte[] GRPSPLIT0 = new byte[]{0, 1, 0, 24};
}
