/*
 * Walks one fixed decision tree that splits first on d[3] < 86.5. The left side tests the code in
 * d[47] against GRPSPLIT0 and the code in d[48] against GRPSPLIT1 at offset 1, and the right side
 * uses numeric thresholds only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_79_class_10 {
  static final double score0(double[] d) {
    // Example: d[3]=100, d[23]=0.5 and d[30]=0.8 return 0.0879388.
    double pred = (d[3] < 86.5) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[48])) ) ? ((d[50] < 0.5) ? ((d[8] < 8.5) ? -0.09565273f : -0.09565398f) : -0.09565218f) : -0.09565234f) : ((d[39] < 33.5) ? ((d[3] < 61.5) ? ((d[37] < 313.5) ? -0.0956526f : -0.09565225f) : ((d[30] < 0.6250000596046448) ? -0.0956522f : 0.08470246f)) : ((d[41] < 14.5) ? -0.095653564f : ((d[3] < 49.5) ? -0.09565244f : -0.095652394f)))) : ((d[23] < 0.2109375298023224) ? ((d[26] < 0.4375000596046448) ? ((d[7] < 1.8930127620697021) ? ((d[37] < 458.5) ? -0.09565227f : -0.09565232f) : -0.09565285f) : 0.07256273f) : ((d[30] < 0.7265625596046448) ? -0.040969815f : 0.0879388f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -9, -19, -2, -17, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -1, -1};
}
