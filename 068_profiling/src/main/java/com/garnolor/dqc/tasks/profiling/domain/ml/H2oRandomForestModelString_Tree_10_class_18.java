/*
 * Scores a feature row through one fixed decision tree. A data[49] found in GRPSPLIT0 at offset 2
 * returns 1.0, and otherwise data[42], data[47] and data[82] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_18 {
  static final double score0(double[] data) {
    // For example, a row outside GRPSPLIT0 with data[42]=100, data[82]=0 and data[5]=5 scores
    // 0.14285715.
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])?(data[42] < 99.91606140136719 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? 0.0f :(data[63] < 0.5 ? 1.0f : 0.0f)) :(data[82] < 0.5 ?(data[5] < 4.5837082862854 ? 0.0f : 0.14285715f) : 1.0f)) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = new byte[] {0, 4, 0, 0};
}
