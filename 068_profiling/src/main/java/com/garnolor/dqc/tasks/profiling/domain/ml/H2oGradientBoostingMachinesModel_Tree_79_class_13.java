/*
 * Walks one fixed decision tree whose root checks d[10] != 2, and whose two category sets both
 * test the truncated code in d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_79_class_13 {
  static final double score0(double[] d) {
    // Example: d[10]=2 and d[37]=500 return -0.09565257, and a NaN in d[10] counts as not equal to
    // 2.
    double pred = (d[10] != 2) ? ((d[16] < 0.0498046949505806) ? ((d[71] < 0.5) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ) ? -0.09565241f : ((d[43] < 99.82456970214844) ? -0.095652394f : -0.095652305f)) : ((d[41] < 21.5) ? -0.09565301f : ((d[75] < 0.5) ? -0.09565227f : -0.09565219f))) : ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ) ? -0.095653236f : ((d[30] < 0.6316189765930176) ? 0.09565273f : 0.06143797f))) : ((d[37] < 937.5) ? -0.09565257f : -0.09565303f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -73, -1, -1, -1, 27};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
