/*
 * Walks a fixed decision tree. An exact test on data[6]==9.0 comes first, then data[58] and
 * data[12] thresholds, and then lookups of data[31] and data[48] in GRPSPLIT0 and GRPSPLIT1 at
 * offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_2 {
  static final double score0(double[] data) {
    // Example: data[6]=9.0 returns 0.06874939. Otherwise data[58]=1 returns -0.09570227. Only rows
    // with data[58] below 0.5 reach the categorical tests.
    double pred = (data[6] != 9.0
 ? (data[58] < 0.5
 ? (data[12] < 3.5
 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.09565862F
 : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.07834667F : 0.08587505F))
 : (data[7] < 1.7533955574035645 ? 0.08477942F
 : (data[25] < 0.01562500186264515 ? -0.09565734F : -0.095662534F))) : -0.09570227F) : 0.06874939F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -33, -33, 110, -16, -65, -4, -3, -3, -17, 7};
  public static final byte[] GRPSPLIT1 = {-30, 66, -2, 14};
}
