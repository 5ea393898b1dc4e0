/*
 * Computes one leaf value for a feature row from a fixed decision tree that splits column 39 five
 * times: at 13, 3.5, 40.5, 22.5 and 71.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_14 {
  static final double score0(double[] data) {
    // Column 8 equal to 7 returns 0.04573436 directly. With column 39 = 50 and column 41 = 10,
    // both the 40.5 and 9.5 tests fail and 50 is below 71.5, so the result is -0.031241924.
    double pred =  (data[8] != 7.0f ?
                        (data[39] < 13.0f ?
                             (data[10] != 2.0f ?
                                  (data[39] < 3.5f ?
                                       (data[42] < 91.9407958984375f ? -0.09577994f : -0.0958955f) :
                                       (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48]) ? -0.10061927f : 0.00051622826f)) :
                                  -0.11127684f) :
                             (data[39] < 40.5f ?
                                  (data[71] < 0.5f ?
                                       (data[39] < 22.5f ? -0.09631141f : 0.07031258f) :
                                       0.11567258f) :
                                  (data[41] < 9.5f ? -0.10166885f : (data[39] < 71.5f ? -0.031241924f : 0.064550705f)))) :
                        0.04573436f);
    return pred;
  }
  /**
   * Read against column 48 with offset 1. It is consulted only when column 39 is at least 3.5 and
   * below 13, and column 10 is not 2.
   */
  public static final byte[] GRPSPLIT0 = {-1, -1, -1, -1, };
}
