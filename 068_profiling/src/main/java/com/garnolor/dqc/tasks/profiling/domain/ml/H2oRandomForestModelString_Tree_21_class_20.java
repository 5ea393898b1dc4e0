/*
 * Scores a feature row with a small decision tree. The category test on data[33] comes first, and
 * a hit returns 1.0 without reading any other entry.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[33]) ? (data[27] < 0.003906250465661287 ? (data[37] < 2986.0f ?
        0.0f : (data[10] < 1.5f ? 0.0f : 1.0f)) : 0.0f) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-1, -84, -35, -16, -37, 127, 120, 19};
}
