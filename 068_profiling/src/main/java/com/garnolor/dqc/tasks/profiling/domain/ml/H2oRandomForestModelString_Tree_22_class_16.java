/*
 * Scores a feature row with a decision tree whose first test is category membership of data[31]
 * from offset 1. A hit returns 1.0, and a miss splits on data[8] at 3.0 and data[12] at 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_16 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[8] < 3.0f ? (data[0] < 2188.5f ? (data[83] < 0.5f ? (data[0]
        < 655.0f ? (data[27] < 0.4531250596046448 ? 0.0f : 1.0f) : (data[55] < 0.5f ? 0.0f : 1.0f)) : 0.0f) : 0.0f) : (data[12] < 1.5f ?
        (data[30] < 0.9492188692092896 ? 0.0f : (data[42] < 93.85964965820312 ? (data[1] < 886.5f ? (data[36] < 5.5f ? (data[16] < 0.5000000596046448 ? 0.0f :
        1.0f) : 1.0f) : 0.0f) : 0.16666667f)) : 0.0f)) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-25, 1, 0, 0, 0, 0, 0, 0, 0, -128};
}
