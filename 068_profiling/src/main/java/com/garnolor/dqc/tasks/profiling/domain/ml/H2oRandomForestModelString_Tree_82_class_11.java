/*
 * Returns 1 only when data[5] is 12.55906867980957 or more, the truncated data[47] code is in
 * GRPSPLIT0 at offset 0, and data[37] is 547.5 or more. Any other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_11 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[5] < 12.55906867980957) {
      pred = 0.0f;
    } else {
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
        pred = 0.0f;
      } else {
        if (data[37] < 547.5) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
