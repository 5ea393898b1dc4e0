/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0. When data[6] equals 5.0,
 * a single bit-table test on data[34] decides; every other value goes to a subtree driven mostly
 * by data[81] and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_18 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is passed 32 as its offset argument, while GRPSPLIT1 uses 0.
    double pred = (      (data[6] != 5.0 ?      (data[81] < 0.5 ?      (data[10] < 0.5 ? (data[11] < 8.5 ? 1.0f :        0.0f) :       (!(GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[49])) ?      (data[7] < 1.9501802921295166 ? 0.0f :       (data[37] < 4995.0 ? 0.0f : (data[18] < 0.029500000178813934 ? 1.0f :        0.0f))) :       1.0f)) :       1.0f) :       (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])) ? 0.0f : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
