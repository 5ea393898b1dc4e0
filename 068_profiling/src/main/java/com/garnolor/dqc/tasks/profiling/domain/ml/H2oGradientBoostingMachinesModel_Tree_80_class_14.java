/*
 * Scores one fixed decision tree. Only data[8] exactly 7.0 returns 0.009845076. Other values
 * descend through bit-set checks of data[47] and data[31] and thresholds on data[39], data[4] and
 * data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_14 {
  static final double score0(double[] data) {
    // With data[47] outside GRPSPLIT0, a data[39] of 9.5 or more gives 0.027161594.
    double pred = (data[8] != 7.0D 
      ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
        ? (data[39] < 9.5D 
          ? (!(GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) 
            ? -0.09606267F 
            : -0.095652506F) 
          : 0.027161594F) 
        : (data[4] < 6390.5D 
          ? (data[41] < 56.5D 
            ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
              ? -0.01583173F 
              : 0.08636881F) 
            : 0.061779466F) 
          : -0.095757924F)) 
       : 0.009845076F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -1, -1, -65, -2, -1, 31
  };
  public static final byte[] GRPSPLIT1 = {
    -3, -1, -1, 111, -25, -1, -9, 1
  };
  public static final byte[] GRPSPLIT2 = {
    0, 0, 32, 0
  };
}
