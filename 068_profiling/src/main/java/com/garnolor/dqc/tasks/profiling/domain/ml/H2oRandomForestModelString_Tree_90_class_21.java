/*
 * Scores a feature row through a fixed decision tree with leaves 0, 0.5 and 1. A data[35] in
 * GRPSPLIT0, tested from bit offset 70, returns 1.0, and the other tables serve data[32] and
 * data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_21 {
  static final double score0(double[] data) {
    // For example, data[39] 50, data[8] 3, data[2] 20, data[58] 0 and data[48] in GRPSPLIT3 gives
    // 1.0; changing data[2] to 100 on that path gives 0.5.
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35])) ? (data[39] < 41.0f ? (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) ? (data[37] < 313.5f ? (data[28] < 0.01562500186264515f ? (!( data[71] < 0.5f) ? (!( GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32])) ? 0.0f : (data[76] < 0.5f ? (data[37] < 228.0f ? 0.0f : (data[2] < 270.5f ? 1.0f : 0.0f)) : 0.0f)) : 0.0f) : 0.0f) : 0.0f) : 1.0f)
    : (data[8] < 5.5f ? (data[2] < 167.5f ? (!( data[58] < 0.5f) ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])) ? 0.0f : (data[2] < 38.5f ? 1.0f : 0.5f))) : (data[25] < 0.01562500186264515f ? (data[39] < 260.0f ? 0.0f : (data[29] < 0.9250000715255737f ? 1.0f : 0.0f)) : 0.0f)) : 0.0f))
    : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 64, 0, 0, };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0, };
}
