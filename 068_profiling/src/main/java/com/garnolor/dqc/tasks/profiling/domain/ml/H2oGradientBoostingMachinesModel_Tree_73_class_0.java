/*
 * Scores a row through a fixed tree of numeric splits plus one GRPSPLIT0 set test on data[47], and
 * returns the leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_0 {
  static final double score0(double[] data) {
    // A data[22] at or above 0.002379598794505 returns 0.083375365 immediately.
    double pred = (double) ((double)(data[22] <
      0.002379598794505 ? (double)(data[12] <
      7.5 ? (double)(data[7] <
      3.11018967628479 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 8, (int) data[47])) ? (double)(data[10] <
      1.5 ? -0.09565291F : -0.0956539F) : 0.09538788F) : 0.088880174F) : (double)(data[7] <
      3.444169759750366 ? -0.09565244F : -0.06057357F)) : 0.083375365F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 33, -128, 58, 2, 10 };
}
