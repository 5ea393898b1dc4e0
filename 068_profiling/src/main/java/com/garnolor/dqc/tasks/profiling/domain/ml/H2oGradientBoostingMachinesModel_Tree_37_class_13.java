/*
 * Scores a feature row through one fixed tree whose root sends rows with data[8] equal to exactly
 * 17.0 to a branch decided by data[30] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_13 {
  static final double score0(double[] data) {
    // For data[8] == 17.0, data[30] = 0.5 gives 0.07650922 and 0.7 gives 0.027000679. A NaN there
    // fails the < test and also gives 0.027000679.
    double pred = (data[8] != 17.0)
                      ? (data[10] != 2.0)
                          ? (data[43] < 99.88839721679688)
                              ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (float) -0.095719256
                              : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? (float) -0.0956966 : (float) -0.095656574
                              : (float) -0.095710404
                          : (data[37] < 937.5) ? (float) -0.09568018 : (float) -0.09572594
                      : (data[30] < 0.6367188096046448) ? (float) 0.07650922 : (float) 0.027000679;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{127, -81, -17, -2};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -9, -9, -2, -1, -1, -1, -1, -2, 3};
}
