/*
 * Looks up a leaf of a decision tree whose root returns -0.09732682 when the data[48] category
 * code is outside GRPSPLIT0. Members go through tests on data[39] at 41.0, 33.5 and 48.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_21 {
  static final double score0(double[] data) {
    // Example: data[48] in the set and data[39]=45 fails 45 < 41.0 but passes 45 < 48.5, so the
    // result is 0.096761785.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])? -0.09732682F :(data[39] < 41.0D?(data[39] < 33.5D?(data[71] < 0.5D?(data[43] < 99.77679443359375D? -0.09571948F : -0.095747635F): 0.042347793F): -0.0989728F):(data[39] < 48.5D? 0.096761785F :(data[38] < 2.5D?(data[41] < 50.5D? -0.004435872F : -0.10435523F): 0.07030518F)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 47, -17, -2, 1};
}
