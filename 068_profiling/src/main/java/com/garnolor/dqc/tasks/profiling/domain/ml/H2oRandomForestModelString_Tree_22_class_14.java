/*
 * Scores a feature row with a decision tree that returns 0.0 below about 0.999 on data[29], and
 * 1.0 when data[32] is in the category set. Other rows branch on exact values of data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_14 {
  static final double score0(double[] data) {
    // The tests data[8] != 3.0 and != 7.0 compare exactly, so 3.0001 takes the not-equal side.
    double pred = (data[29] < 0.9990235567092896 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[8] != 3.0f ? (data[41]
        < 29.5f ? (data[8] != 7.0f ? 0.0f : (data[7] < 1.5864053964614868 ? 0.0f : (data[74] < 0.5f ? (data[71] < 0.5f ? 0.0f : 0.4f)
        : 0.0f))) : (data[56] < 0.5f ? (data[28] < 0.035357143729925156 ? 1.0f : 0.0f) : 0.0f)) : (data[12] < 2.0f ?
        (data[39] < 33.5f ? 0.85714287f : (data[41] < 39.0f ? 0.4f : (data[73] < 0.5f ? (data[75] < 0.5f ? (data[72] < 0.5f ? 0.0f : 1.0f) : 0.0f) : 0.0f))) : 0.0f)) : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
}
