/*
 * Scores one fixed decision tree whose root tests whether the truncated category code in d[49]
 * lies in GRPSPLIT0, read from bit offset 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_19 {
  static final double score0(double[] d) {
    // Any code found in the set returns 0.095652916 at once.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 33, (int) d[49])) ) ? ((d[10] != 2) ? ((d[71] < 0.5) ? ((d[41] < 25.5) ? ((d[43] < 99.77679443359375) ? -0.09565238f : -0.09565232f) : ((d[1] < 443.5) ? -0.095652476f : -0.09565246f)) : ((d[41] < 21.5) ? -0.095653065f : ((d[75] < 0.5) ? -0.09565228f : -0.09565219f))) : ((d[37] < 937.5) ? -0.09565265f : -0.09565316f)) : 0.095652916f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
