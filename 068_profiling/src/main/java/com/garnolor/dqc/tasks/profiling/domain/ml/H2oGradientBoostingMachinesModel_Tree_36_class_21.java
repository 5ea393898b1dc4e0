/*
 * Scores a feature row through one fixed tree split mostly on data[39] and data[41], with a single
 * category test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_21 {
  static final double score0(double[] data) {
    // With data[39] under 336.5, data[41] = 40 lands in the 37.5 to 41.5 band and yields
    // 0.094060265. A data[41] of 45 or above gives -0.07642687.
    double pred = (data[39] < 336.5)
                      ? (data[41] < 45.0)
                          ? (data[41] < 37.5)
                              ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (float) -0.09768551
                              : (data[41] < 32.5) ? (float) -0.021950006 : (float) 0.044287905
                              : (data[41] < 41.5) ? (float) 0.094060265 : (float) 0.044750124
                          : (float) -0.07642687
                      : (float) 0.07684303;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
}
