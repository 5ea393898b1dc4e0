/*
 * Evaluates one fixed decision tree over d and returns the float leaf value it reaches, with
 * GRPSPLIT0 as the category set for the test on d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_2 {
  static final double score0(double[] d) {
    // Example: d[6]=9 skips the whole left subtree and returns 0.059978355, while a NaN in d[6]
    // goes left.
    double pred = (d[6] != 9) ? ((d[25] < 0.0019531252328306437) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ) ? ((d[7] < 1.2106778621673584) ? -0.09565878f : -0.00889446f) : ((d[10] != 2) ? ((d[71] < 0.5) ? -0.08819574f : -0.09565332f) : ((d[1] < 938.5) ? -0.09565289f : -0.095653675f))) : ((d[27] < 0.01367187686264515) ? ((d[7] < 1.2606446743011475) ? 0.07940967f : 0.00458131f) : ((d[0] < 2468.5) ? ((d[0] < 359.5) ? -0.095652394f : -0.095652245f) : -0.095652506f))) : 0.059978355f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, 111, 110, -2, 15};
}
