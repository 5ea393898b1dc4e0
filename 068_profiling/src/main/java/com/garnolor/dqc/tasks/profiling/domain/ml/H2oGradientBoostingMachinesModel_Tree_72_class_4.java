/*
 * Walks a row through a fixed tree that mixes numeric thresholds with one category-set test
 * against GRPSPLIT0, and returns the leaf float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_4 {
  static final double score0(double[] data) {
    // Only the indices on the taken path are read, so data[36] = 1000 returns 0.07536157 without
    // touching data[9] or data[48].
    double pred = (double) ((double)(data[36] <
      968.5 ? (double)(data[9] <
      3.5 ? (double)(data[41] <
      13.0 ? -0.041446965F : 0.076103404F) : (double)(data[12] <
      4.5 ? (double)(data[39] <
      25.5 ? (double)(data[10] !=
      2.0 ? -0.049257062F : -0.09565442F) : (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[48])) ? -0.09565864F : -0.09565693F)) : (double)(data[6] <
      10.5 ? 0.09108813F : (double)(data[28] <
      0.0546875074505806 ? -0.09565221F : -0.095654055F)))) : 0.07536157F));
    return pred;
  }
  /**
   * Read by GenModel.bitSetContains for data[48], truncated to int. Because the test is negated,
   * members of the set take the second branch.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -33, -69, -1, 1 };
}
