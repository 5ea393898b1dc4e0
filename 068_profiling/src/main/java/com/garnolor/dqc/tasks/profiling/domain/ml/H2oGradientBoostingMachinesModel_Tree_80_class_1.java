/*
 * Scores one small decision tree. An exact test that data[6] is 10.0 returns 0.03332312. Any other
 * value descends through a bit-set check on data[48] and thresholds on data[55], data[10] and
 * data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_1 {
  static final double score0(double[] data) {
    double pred = (data[6] != 10.0D 
      ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) 
        ? (data[55] < 0.5D 
          ? (data[10] != 2.0D 
            ? (data[37] < 4916.5D 
              ? -0.011068091F 
              : -0.09566153F) 
            : -0.09565972F) 
          : -0.09566161F) 
        : 0.091162F) 
       : 0.03332312F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    32, 16, -85, -98
  };
}
