/*
 * Scores a feature row through one fixed tree whose splits mix thresholds, exact-value tests and
 * category bitsets, returning the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_19 {
  static final double score0(double[] data) {
    // A NaN in data[10] passes the != 2.0 test and stays on the left path. A NaN in data[42] then
    // fails < 99.904 and returns -0.09571868.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]))
                      ? (data[10] != 2.0)
                          ? (data[42] < 99.90406799316406)
                              ? (data[5] < 15.226545333862305)
                                  ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? (float) -0.09571583 : (float) -0.095657736
                                  : (data[1] < 1329.5) ? (float) -0.09566711 : (float) -0.09570816
                              : (float) -0.09571868
                          : (data[37] < 937.5) ? (float) -0.095683806 : (float) -0.095734924
                      : (float) 0.09585791;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
