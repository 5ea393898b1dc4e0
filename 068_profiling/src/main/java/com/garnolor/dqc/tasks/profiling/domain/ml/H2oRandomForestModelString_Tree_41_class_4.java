/*
 * Scores one feature row with a fixed decision tree returning 0.0, 0.8 or 1.0. The split on
 * whether data[6] equals 2.0 picks either a deep numeric subtree or a short one gated by GRPSPLIT2
 * on data[34] and a threshold on data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_4 {
  static final double score0(double[] data) {
    // The 0.8 leaf needs data[2] < 111.5, data[40] < 7255.5, a GRPSPLIT0 hit for data[32],
    // data[56] < 0.5, data[12] not below 4.5 and data[39] < 49.5.
    double pred = (      (data[6] != 2.0 ?      (data[2] < 111.5 ?      (data[40] < 7255.5 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ? 0.0f :       (data[56] < 0.5 ?      (data[12] < 4.5 ?      (data[41] < 20.0 ?      (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ?      (data[7] < 1.6031043529510498 ? 0.0f :       (data[4] < 539.5 ? 0.0f : 
      1.0f)) :       1.0f) :       0.0f) :       (data[39] < 49.5 ? 0.8f : 1.0f)) :        0.0f)) :       1.0f) :       0.0f) :      (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) ? 0.0f :       (data[42] < 92.80428314208984 ? 1.0f : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {0, 0, 16, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
