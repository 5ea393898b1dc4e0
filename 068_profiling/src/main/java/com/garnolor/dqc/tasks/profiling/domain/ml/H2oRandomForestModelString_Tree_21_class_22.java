/*
 * Scores a feature row with a decision tree whose top split is data[23] at about 0.92. Its one
 * category set tests data[47] from offset 21.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_22 {
  static final double score0(double[] data) {
    // Both data[11] branches can end in the same data[26] test at about 0.5.
    double pred = (data[23] < 0.9218751192092896 ? (data[27] < 0.9980469942092896 ? 0.0f : (data[8] < 162.0f ? 0.0f : 1.0f)) : (!GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47]) ? (data[39] < 119.5f ? (data[11]
        < 33.5f ? (data[11] < 30.5f ? 0.0f : (data[26] < 0.5000000596046448 ? 0.0f : 1.0f)) : (data[26] < 0.5000000596046448 ? 0.0f : 1.0f)) : 1.0f) : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, -64, 1};
}
