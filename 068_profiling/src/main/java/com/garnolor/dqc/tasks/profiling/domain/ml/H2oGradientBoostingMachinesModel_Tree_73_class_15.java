/*
 * Scores a row with a fixed tree. On the low-data[39] side it chains two set tests on data[31] and
 * one on data[47]; the other side uses numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_15 {
  static final double score0(double[] data) {
    // A row reaches 0.035849832 only when data[39] < 7.5, data[71] < 0.5, data[31] lies in both
    // GRPSPLIT0 and GRPSPLIT1, and data[47] lies in GRPSPLIT2.
    double pred = (double) ((double)(data[39] <
      7.5 ? (double)(data[71] <
      0.5 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[31])) ? -0.095652685F : (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 0, (int) data[31])) ? -0.09565274F : (double)(!(GenModel.bitSetContains
(GRPSPLIT2, 0, (int) data[47])) ? -0.09569761F : 0.035849832F))) : -0.039680667F) : (double)(data[39] <
      9.5 ? 0.091347225F : (double)(data[2] <
      971.5 ? (double)(data[7] <
      1.8191537857055664 ? (double)(data[4] <
      338.5 ? -0.09566534F : -0.095657155F) : 0.09155639F) : -0.069645084F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -1, 122, -18, -37, -33, -17, 126, -57, -3, 3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, -6, -18, -101, -35, -113, 118, -33, -3, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 0, 1 };
}
