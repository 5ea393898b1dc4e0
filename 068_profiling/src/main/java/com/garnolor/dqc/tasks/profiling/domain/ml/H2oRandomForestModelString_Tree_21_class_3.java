/*
 * Scores a feature row with a decision tree split first on data[23]. It uses one category set on
 * data[47] and an exact-equality test on data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_3 {
  static final double score0(double[] data) {
    // data[10] != 1.0 is true for NaN, so a missing value goes to the data[9] test.
    double pred = (data[23] < 0.2036133110523224 ? (data[27] < 0.9980469942092896 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[9] < 44.5f ? 0.0f :
        (data[6] < 33.5f ? 1.0f : 0.0f)) : 1.0f)) : (data[37] < 645.0f ? (data[10] != 1.0f ? (data[9] < 44.5f ? 0.0f : 1.0f) :
        (data[21] < 0.1054687649011612 ? 0.0f : (data[25] < 0.1796875149011612 ? 0.0f : 1.0f))) : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{8, -128, 0, 0};
}
