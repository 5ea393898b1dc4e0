/*
 * Returns one tree's score; a truncated data[48] outside GRPSPLIT0 ends at -0.09707642, and other
 * rows are split mostly by data[39] ranges.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_21 {
  static final double score0(double[] data) {
    // Example: data[39] = 45 with data[48] in the set fails < 41.0 and passes < 48.5, giving
    // 0.096506566.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09707642F : (data[39] < 41.0 ? (data[39] < 33.5 ? (data[39] < 22.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[34]) ? -0.095801316F : 0.09169135F) : 0.06083268F) : -0.098698005F) : (data[39] < 48.5 ? 0.096506566F : (data[38] < 2.5 ? (data[41] < 50.5 ? -0.0031545416F : -0.10231663F) : 0.06617136F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 47, -17, -2, 1};
  public static final byte[] GRPSPLIT1 = {65, 23, 61, 9, -71, 16, -88, -94, -83, 29};
}
