/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. data[5] against
 * 4.556636333465576 picks the side. The low side checks data[55] and then the GRPSPLIT0 set on
 * data[32]. The high side requires a data[49] code in GRPSPLIT1 before it tests data[6] and
 * data[55].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_16 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[5] < 4.556636333465576) {
      if (data[55] < 0.5) {
        // A data[32] code in GRPSPLIT0 scores 1. Codes outside it need data[58] below 0.5 and
        // data[30] of 0.4765625596046448 or more to score 1.
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) {
          if (data[58] < 0.5) {
            if (data[30] < 0.4765625596046448) {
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
        pred = 1.0f;
      }
    } else {
      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) {
        pred = 0.0f;
      } else {
        // Scoring 1 on this side needs data[6] below 9.5 and data[55] of 0.5 or more.
        if (data[6] < 9.5) {
          if (data[55] < 0.5) {
            pred = 0.0f;
          } else {
            pred = 1.0f;
          }
        } else {
          pred = 0.0f;
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-124, 31, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
