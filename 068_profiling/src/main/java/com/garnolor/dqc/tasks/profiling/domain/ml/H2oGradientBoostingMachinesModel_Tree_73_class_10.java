/*
 * Scores a row with a fixed tree that combines equality, threshold and GRPSPLIT0 membership tests,
 * and returns the leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_10 {
  static final double score0(double[] data) {
    // Take data[8] != 11, data[47] outside GRPSPLIT0, data[9] = 39 and data[2] = 400: the result
    // is 0.09565835.
    double pred = (double) ((double)(data[8] !=
      11.0 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[47])) ? (double)(data[9] <
      50.5 ? (double)(data[9] !=
      39.0 ? (double)(data[10] <
      1.5 ? -0.09565303F : -0.09565348F) : (double)(data[2] <
      446.5 ? 0.09565835F : -0.09565237F)) : (double)(data[1] <
      443.5 ? -0.095657F : -0.09565235F)) : (double)(data[50] <
      0.5 ? 0.03375248F : -0.095652185F)) : 0.06957682F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0 };
}
