/*
 * Scores a row through a fixed tree that leans on category splits: data[47] is tested against
 * three different bit sets at different depths, and data[48] and data[35] against one each, with
 * numeric thresholds on the remaining entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_13 {
  static final double score0(double[] data) {
    // Only codes in GRPSPLIT0 reach the right subtree, where data[47] is tested again, against
    // GRPSPLIT3 or GRPSPLIT4 depending on the branch taken.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.09565361f : ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35])) ? -0.09565261f : -0.09565219f)) : ((data[16] < 0.0498046949505806) ? ((data[71] < 0.5) ? ((data[42] < 99.90406799316406) ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.0956524f : -0.09565256f) : -0.095652424f) : ((data[41] < 18.0) ? -0.09565334f : ((data[40] < 3.5) ? -0.095652334f : -0.09565227f))) : ((data[30] < 0.7714844942092896) ? 0.095653236f : ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) ? -0.09565227f : -0.095652215f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-1,-1,-4,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[]{126,-1,-1,-1};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-1,-1,-1,-17,-1,-1,-65,-1,1};
  public static final byte[] GRPSPLIT3 = new byte[]{-33,-65,-1,-1,-1,31};
  public static final byte[] GRPSPLIT4 = new byte[]{-12,23,0,0};
}
