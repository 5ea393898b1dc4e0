/*
 * Scores a row with a fixed tree that uses five bit sets; data[47] is looked up in three of them
 * at different depths.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_13 {
  static final double score0(double[] data) {
    // Non-members of GRPSPLIT0 are decided only by data[48] and data[35]. Members go on to
    // threshold splits on data[16] and data[71].
    double pred = (double) ((double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[47])) ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 0, (int) data[48])) ? -0.09565385F : (double)(!(GenModel.bitSetContains
(GRPSPLIT2, 1, (int) data[35])) ? -0.09565269F : -0.09565219F)) : (double)(data[16] <
      0.0498046949505806 ? (double)(data[71] <
      0.5 ? (double)(data[43] <
      99.91229248046875 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT3, 0, (int) data[47])) ? -0.09565241F : -0.09565261F) : -0.09565246F) : (double)(data[41] <
      18.0 ? -0.095653564F : (double)(data[40] <
      3.5 ? -0.09565236F : -0.09565228F))) : (double)(data[30] <
      0.7714844942092896 ? 0.09565343F : (double)(!(GenModel.bitSetContains
(GRPSPLIT4, 0, (int) data[47])) ? -0.09565228F : -0.09565222F)))));
    return pred;
  }
  /**
   * Each GRPSPLIT array is read by exactly one bitSetContains call, so editing one array changes a
   * single split.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -1, -1, -4, -1, 27 };
  public static final byte[] GRPSPLIT1 = new byte[] { 126, -1, -1, -1 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -1, -1, -1, -17, -1, -1, -65, -1, 1 };
  public static final byte[] GRPSPLIT3 = new byte[] { -33, -65, -1, -1, -1, 31 };
  public static final byte[] GRPSPLIT4 = new byte[] { -12, 23, 0, 0 };
}
