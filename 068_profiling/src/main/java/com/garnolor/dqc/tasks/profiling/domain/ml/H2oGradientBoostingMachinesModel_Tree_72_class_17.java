/*
 * Scores a numeric feature row through a fixed decision tree whose positive leaves need data[10]
 * other than 2.0, data[7] below 3.4859 and the truncated data[48] in GRPSPLIT0. data[47] against
 * GRPSPLIT1, and then data[1], choose among those leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_17 {
  static final double score0(double[] data) {
    // Example: with those conditions met and data[47] outside GRPSPLIT1, data[1]=100 returns
    // 0.05087684, while data[1]=200 returns -0.06885153.
    double pred =      (data[10] != 2.0
       ? (data[7] < 3.485917091369629
          ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
             ? -0.09567889f
             : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (data[1] < 157.5
                   ? 0.05087684f
                   : -0.06885153f)
                : 0.08342563f))
          : -0.095682666f)
       : (data[39] < 7.0
          ? -0.095674284f
          : -0.09565414f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -1,-81,-17,-2,
  };
  public static final byte[] GRPSPLIT1 = {
      52,8,2,0,
  };
}
