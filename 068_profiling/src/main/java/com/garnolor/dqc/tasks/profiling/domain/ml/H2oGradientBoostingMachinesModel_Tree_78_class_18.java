/*
 * Scores one fixed decision tree whose category tests on d[48] and d[47] read GRPSPLIT0 and
 * GRPSPLIT1, both with a bit offset of 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_18 {
  static final double score0(double[] d) {
    // Example: d[39]=120 fails < 108 and passes < 150.5, so it returns 0.070186645.
    double pred = (d[39] < 108) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ) ? -0.09565719f : ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ) ? ((d[10] != 2) ? ((d[43] < 99.77679443359375) ? -0.073013104f : -0.095653005f) : ((d[2] < 892.5) ? -0.0956527f : -0.095653154f)) : 0.0797515f)) : ((d[39] < 150.5) ? 0.070186645f : -0.095652446f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-19, -17, -1, -2, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 16, 2, 0};
}
