/*
 * Scores one fixed decision tree in which data[39] is split twice, first below 7.0 and then below
 * 3.5, so values under 3.5 and values from 3.5 to 7.0 can end at different leaves. Other branches
 * test data[22], data[10], data[2] and data[12], plus bit sets for data[49] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_15 {
  static final double score0(double[] data) {
    double pred = (data[22] < 0.0028277048841118813D 
      ? (data[39] < 7.0D 
        ? (data[10] != 2.0D 
          ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) 
            ? (data[39] < 3.5D 
              ? -0.09565335F 
              : 0.059523255F) 
            : 0.08227425F) 
          : 0.0475746F) 
        : (data[2] < 948.5D 
          ? (data[12] != 2.0D 
            ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) 
              ? -0.09565362F 
              : -0.095674954F) 
            : 0.08895868F) 
          : -0.026310736F)) 
       : 0.07746861F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 0, 16, 0
  };
  public static final byte[] GRPSPLIT1 = {
    -1, -33, -33, 127
  };
}
