/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. The main split is data[6]
 * against 44.0. Only one deep path, with low data[29], data[2] at 167.5 or more and data[39] at
 * 53.5 or more, consults the GRPSPLIT0 bit set, on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_22 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[6] < 44.0) {
      // Any data[29] at or above this small threshold, including NaN, scores 0 right away.
      if (data[29] < 0.0029296879656612873) {
        if (data[2] < 167.5) {
          if (data[39] < 177.5) {
            pred = 0.0f;
          } else {
            pred = 1.0f;
          }
        } else {
          if (data[39] < 53.5) {
            pred = 0.0f;
          } else {
            // The lookup uses offset 36 on the truncated code of data[47], against a table of a
            // single byte.
            if (!GenModel.bitSetContains(GRPSPLIT0, 36, (int) data[47])) {
              pred = 0.0f;
            } else {
              pred = 1.0f;
            }
          }
        }
      } else {
        pred = 0.0f;
      }
    } else {
      if (data[39] < 3.0) {
        // For whole-number inputs, 0 in data[89] scores 0 and 1 scores 1.
        if (data[89] < 0.5) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      } else {
        pred = 1.0f;
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
