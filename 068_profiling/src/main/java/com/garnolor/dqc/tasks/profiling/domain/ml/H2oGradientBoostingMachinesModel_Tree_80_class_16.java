/*
 * Scores one fixed decision tree. Only data[6] exactly 3.0 returns 0.07616029. Other values split
 * on data[5], then on data[43] or data[42], with bit-set checks of data[31] and data[47] choosing
 * the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_16 {
  static final double score0(double[] data) {
    double pred = (data[6] != 3.0D 
      ? (data[5] < 4.556636333465576D 
        ? (data[43] < 88.33705139160156D 
          ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) 
            ? -0.09565225F 
            : 0.06091729F) 
          : 0.09566017F) 
        : (data[42] < 98.89666748046875D 
          ? (!(GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47])) 
            ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
              ? -0.09565842F 
              : -0.0956526F) 
            : 0.09134125F) 
          : -0.09565543F)) 
       : 0.07616029F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -1, -17, -65, -1, -1, -5, -1, -1, -73, -1, 3
  };
  /**
   * Passed to GenModel.bitSetContains with offset 3 rather than 0.
   */
  public static final byte[] GRPSPLIT1 = {
    25, 1, 17, 108, 32
  };
  public static final byte[] GRPSPLIT2 = {
    -1, -1, -3, -1, -1, 7
  };
}
