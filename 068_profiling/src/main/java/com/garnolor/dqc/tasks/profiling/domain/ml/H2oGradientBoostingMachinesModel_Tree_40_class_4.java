/*
 * Scores one tree; the root tests whether the truncated data[31] is in GRPSPLIT0 (called with 23),
 * and a hit returns 0.09811069.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_4 {
  static final double score0(double[] data) {
    // On a miss, data[41] below 11.0 leads to a second set test on data[31]; otherwise data[39]
    // below 29.5 gives 0.06908879.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[41] < 11.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09573774F : (data[82] < 0.5 ? (data[5] < 15.202289581298828 ? -0.095714584F : -0.095667124F) : 0.050781596F)) : (data[39] < 29.5 ? 0.06908879F : (data[28] < 0.0351562537252903 ? (data[12] < 2.0 ? -0.09568218F : -0.09580087F) : 0.07328225F))) : 0.09811069F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = {-1, -33, -113, -21, -83, -9, -3, 126, -17, -1, 7};
}
