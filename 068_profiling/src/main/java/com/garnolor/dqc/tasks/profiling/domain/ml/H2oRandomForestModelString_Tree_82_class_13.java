/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. A row must have data[5]
 * of 16.115703582763672 or more and a data[47] code in GRPSPLIT0 before the remaining thresholds
 * are tried. Failing either test scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_13 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[5] < 16.115703582763672) {
      pred = 0.0f;
    } else {
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
        pred = 0.0f;
      } else {
        // From here a row scores 1 if data[23] is below 0.009765625931322575 and data[9] is below
        // 28.0. It then also needs either data[50] of 0.5 or more, or data[37] below 937.5 with
        // data[16] of 0.05000000447034836 or more.
        if (data[23] < 0.009765625931322575) {
          if (data[9] < 28.0) {
            if (data[50] < 0.5) {
              if (data[37] < 937.5) {
                if (data[16] < 0.05000000447034836) {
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
          pred = 0.0f;
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
