/*
 * Evaluates one fixed decision tree over d whose category tests read d[47] against GRPSPLIT0 and
 * d[32] against GRPSPLIT1 from bit offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_79_class_11 {
  static final double score0(double[] d) {
    // Example: d[3]=200 and d[30]=1.0 fail both thresholds and return -0.09565913. A d[47] code
    // that lies in GRPSPLIT0, with d[3] below 173.5, returns 0.09565404.
    double pred = (d[3] < 173.5) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ) ? ((d[10] != 2) ? ((d[71] < 0.5) ? ((d[42] < 99.90885925292969) ? -0.09565239f : -0.0956524f) : ((d[41] < 17.5) ? -0.09565306f : -0.09565225f)) : ((d[37] < 937.5) ? -0.09565259f : -0.09565374f)) : 0.09565404f) : ((d[30] < 0.9980469942092896) ? ((d[1] < 203.5) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[32])) ) ? ((d[10] != 1) ? -0.09565219f : -0.09565218f) : -0.095652185f) : -0.09565229f) : -0.09565913f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, 127, -1, -1, 87, -1, -1, -111, -1, 1};
}
