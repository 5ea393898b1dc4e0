/*
 * Scores a feature row through one fixed decision tree whose splits on data[39] at 40.5, 56.5 and
 * 434.5 lead to leaves 0.0, 0.33333334, 0.8333333 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_21 {
  static final double score0(double[] data) {
    // For example, data[39]=100, data[8]=2 and a data[47] found in GRPSPLIT0 score 0.8333333.
    double pred = (double)(data[39] < 40.5 ?(data[11] < 3.0 ?(data[71] < 0.5 ? 0.0f :(data[1] < 149.5 ? 1.0f : 0.33333334f)) : 0.0f) :(data[8] < 5.0 ?(data[39] < 56.5 ?(data[1] < 222.5 ? 0.0f :(data[36] < 1.5 ? 0.0f : 1.0f)) :(data[39] < 434.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[1] < 886.5 ?(data[25] < 0.0041457293555140495 ?(data[29] < 0.5000000596046448 ? 0.0f :(data[71] < 0.5 ? 0.0f : 1.0f)) : 0.0f) : 1.0f) : 0.8333333f) : 0.0f)) : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 64, 0, 0};
}
