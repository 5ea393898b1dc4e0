/*
 * Scores a row with a fixed tree that opens with a GRPSPLIT0 set test on data[35] and later runs a
 * GRPSPLIT1 test on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_20 {
  static final double score0(double[] data) {
    // A data[35] in GRPSPLIT0 returns 0.09565903. Otherwise, a data[22] at or above
    // 0.001205251319333911 returns 0.068151526.
    double pred = (double) ((double)(!(GenModel.bitSetContains
(GRPSPLIT0, 12, (int) data[35])) ? (double)(data[22] <
      0.001205251319333911 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 16, (int) data[31])) ? (double)(data[4] <
      4273.5 ? (double)(data[10] !=
      2.0 ? -0.09565304F : -0.09565474F) : (double)(data[1] <
      781.5 ? -0.09567263F : -0.09565352F)) : 0.095654F) : 0.068151526F) : 0.09565903F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 43, -112, 55, 8, 8, 113, -122 };
  public static final byte[] GRPSPLIT1 = new byte[] { 15, 33, -31, 97, -79, 60, 35, 16 };
}
