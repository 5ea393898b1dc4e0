/*
 * Scores a row with a fixed tree in which a data[10] other than 2.0 leads to set tests on data[48]
 * and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_17 {
  static final double score0(double[] data) {
    // With data[10] = 2.0 and data[39] = 5, the result is -0.09567303.
    double pred = (double) ((double)(data[10] !=
      2.0 ? (double)(data[7] <
      3.485917091369629 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[48])) ? -0.095675796F : (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 0, (int) data[47])) ? (double)(data[1] <
      157.5 ? 0.046429776F : -0.06582373F) : 0.082168415F)) : -0.095679104F) : (double)(data[39] <
      7.0 ? -0.09567303F : -0.09565394F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -81, -17, -2 };
  public static final byte[] GRPSPLIT1 = new byte[] { 52, 8, 2, 0 };
}
