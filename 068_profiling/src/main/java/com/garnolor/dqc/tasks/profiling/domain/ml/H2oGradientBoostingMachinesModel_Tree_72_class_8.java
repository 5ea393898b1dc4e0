/*
 * Scores a row with a fixed tree. It first asks whether data[45] lies in GRPSPLIT0, and later
 * whether data[32] lies in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_8 {
  static final double score0(double[] data) {
    // Members of GRPSPLIT0 return 0.09565396; because of the negation, non-members go down the
    // left branch.
    double pred = (double) ((double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[45])) ? (double)(data[10] !=
      2.0 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 23, (int) data[32])) ? (double)(data[71] <
      0.5 ? (double)(data[5] <
      15.226545333862305 ? -0.095652744F : -0.09565231F) : (double)(data[41] <
      17.5 ? -0.095653646F : -0.095652334F)) : 0.09565259F) : (double)(data[37] <
      937.5 ? -0.09565305F : -0.09565393F)) : 0.09565396F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 32, -60, 4, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 2, 0, 0, 0, 0, 22 };
}
