/*
 * Scores a feature row through one fixed decision tree with leaves 0.0, 0.5 and 1.0. It splits
 * data[39] at 25.5, 41.5 and 572 and looks up data[47] and data[33] in two set tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_14 {
  static final double score0(double[] data) {
    // For example, data[39]=30, data[8]=2, data[41]=30 and data[36]=5 score 1.0.
    double pred = (double)(data[39] < 25.5 ?(data[11] < 9.0 ?(data[71] < 0.5 ? 0.0f :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? 0.0f :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 53, (int) data[33])? 0.5f : 1.0f))) : 0.0f) :(data[8] < 5.0 ?(data[39] < 41.5 ?(data[41] < 25.5 ? 0.0f :(data[36] < 3.5 ?(data[1] < 227.5 ? 1.0f : 0.0f) : 1.0f)) :(data[39] < 572.0 ?(data[72] < 0.5 ?(data[12] < 2.0 ?(data[30] < 0.5000000596046448 ?(data[3] < 156.5 ? 0.0f :(data[3] < 174.0 ? 1.0f : 0.0f)) : 0.0f) : 0.0f) : 1.0f) :(data[7] < 1.0723316669464111 ? 1.0f : 0.0f))) : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 1};
  public static final byte[] GRPSPLIT1 = new byte[] {1};
}
