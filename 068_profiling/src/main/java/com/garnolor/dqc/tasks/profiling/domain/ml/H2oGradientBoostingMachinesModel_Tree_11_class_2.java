/*
 * Scores one decision tree for a feature row, mostly through threshold splits on data[3],
 * data[39], data[41], data[12] and data[2], with a single bitset test on (int) data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_2 {
  static final double score0(double[] data) {
    double pred = (data[56] < 0.5?!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[3] < 135.5?(data[39] < 89.5?(data[39] < 54.5?-0.0978882F:-0.103980884F):(data[41] < 34.5?0.19893709F:-0.0975526F)):(data[12] < 2.5?(data[2] < 457.5?-0.0964443F:-0.09710348F):0.20567805F)):0.056572955F:0.114366025F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    16,
    2,
    0
  };
}
