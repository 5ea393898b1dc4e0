/*
 * Evaluates a shallow tree returning 0 or 1. A data[49] hit in GRPSPLIT0, or a data[69] of 0.5 or
 * more, returns 1. A data[48] miss in GRPSPLIT1 returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_7 {
  static final double score0(double[] data) {
    double pred;
    // The remaining path gives 1 only when data[28] is at least 0.988, data[6] is below 17.5 and
    // data[27] is below 0.531.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F :
        (data[69] < 0.5 ? (data[28] < 0.9882813692092896 ? 0.0F : (data[6] < 17.5 ? (data[27] < 0.5312500596046448 ? 1.0F :
        0.0F) : 0.0F)) : 1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,32,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
