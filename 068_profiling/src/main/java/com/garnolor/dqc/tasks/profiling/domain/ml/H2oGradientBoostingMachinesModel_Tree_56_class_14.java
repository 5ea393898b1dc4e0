/*
 * Scores a feature array with one fixed tree; fs[8] = 7 short-circuits to 0.009914904 before any
 * other feature is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_14 {
  static final double score0(double[] fs) {
    // fs[48] is truncated to int and checked from offset 6; a non-member with fs[76] below 0.5 and
    // fs[39] = 30 falls between 12.5 and 41.5 and returns 0.032490544.
    double pred = fs[8] != 7.0
            ? fs[76] < 0.5
            ? !GenModel.bitSetContains(GRPSPLIT0, 6, (int) fs[48])
            ? fs[39] < 41.5 ? fs[39] < 12.5 ? -0.09670616f : 0.032490544f
            : fs[39] < 57.5 ? -0.095846966f : 0.00033254788f : 0.09360699f : 0.09583212f : 0.009914904f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {25, -96, 62, 4};
}
