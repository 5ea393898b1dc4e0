/*
 * Scores a feature row through one fixed tree rooted on whether data[8] equals exactly 9.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_1 {
  static final double score0(double[] data) {
    // When data[8] is not 9.0, a data[37] of 4995.0 or more returns 0.06669907, and values from
    // 1717.5 up to that return -0.09902337. When data[8] is 9.0, only data[50] matters.
    double pred = (data[8] != 9.0)
                      ? (data[37] < 4995.0)
                          ? (data[37] < 1717.5)
                              ? (data[42] < 99.52029418945312)
                                  ? (!GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[48])) ? (float) -0.096123494 : (float) 0.09060519
                                  : (float) -0.096620716
                              : (float) -0.09902337
                          : (float) 0.06669907
                      : (data[50] < 0.5) ? (float) 0.03836596 : (float) -0.095662646;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 64, 116, 14};
}
