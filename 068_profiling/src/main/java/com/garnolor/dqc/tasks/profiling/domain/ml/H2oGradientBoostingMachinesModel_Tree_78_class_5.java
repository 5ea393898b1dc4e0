/*
 * Evaluates one fixed decision tree over d, where three category sets gate the branches: GRPSPLIT0
 * for d[48], GRPSPLIT1 for d[47] and GRPSPLIT2, at offset 1, for d[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_5 {
  static final double score0(double[] d) {
    // Example: d[48] outside GRPSPLIT0, d[47] inside GRPSPLIT1 and d[16]=0.008 reach the test
    // d[16] < 0.00682, which fails and returns 0.090321586.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ) ? ((d[2] < 390.5) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) d[31])) ) ? -0.095652476f : -0.09565259f) : -0.09565319f) : ((d[16] < 0.003906250465661287) ? ((d[5] < 15.226545333862305) ? ((d[5] < 12.22563362121582) ? -0.09565259f : -0.09565647f) : ((d[37] < 4838.5) ? -0.021743089f : -0.095653184f)) : ((d[16] < 0.01168823428452015) ? ((d[16] < 0.006823023781180382) ? -0.035758432f : 0.090321586f) : ((d[0] < 996.5) ? -0.09565222f : -0.0956522f)))) : 0.095183514f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, 2, -85, 6};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, 123, -1, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
}
