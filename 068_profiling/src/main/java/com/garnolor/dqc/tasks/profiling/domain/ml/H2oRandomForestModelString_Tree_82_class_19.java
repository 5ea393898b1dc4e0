/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. The root asks whether
 * data[39] equals exactly 7.0. Each side ends in a bit-set lookup of data[47], using different
 * tables and offsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_19 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[39] != 7.0) {
      // GRPSPLIT0 is read with offset 21. A code in the set scores 1 only if data[9] is below 11.5
      // and data[71] is below 0.5.
      if (!GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47])) {
        pred = 0.0f;
      } else {
        if (data[9] < 11.5) {
          if (data[71] < 0.5) {
            pred = 1.0f;
          } else {
            pred = 0.0f;
          }
        } else {
          pred = 0.0f;
        }
      }
    } else {
      if (data[11] < 6.0) {
        pred = 0.0f;
      } else {
        // This lookup reads the same column, data[47], against GRPSPLIT1 with offset 0. It is
        // reached only when data[39] is 7.0 and data[11] is 6.0 or more.
        if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 16};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 0};
}
