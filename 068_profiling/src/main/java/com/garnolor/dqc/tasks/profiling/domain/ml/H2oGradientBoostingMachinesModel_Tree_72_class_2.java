/*
 * Scores a numeric feature row through a fixed decision tree in which a data[6] of exactly 9.0
 * returns 0.06281559. Otherwise data[25] at 0.00195 separates a side governed by bit-set checks of
 * data[49] and data[32] from a side governed by data[27], data[7], data[2] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_2 {
  static final double score0(double[] data) {
    // Example: data[6]=1, data[25]=0.01, data[27]=0.01 and data[7]=1.0 return 0.08635023.
    // data[7]=1.5 instead gives -0.00734103. A NaN in data[6] counts as not 9.0.
    double pred =      (data[6] != 9.0
       ? (data[25] < 0.0019531252328306437
          ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
             ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])
                ? -0.08853858f
                : -0.09565314f)
             : (data[10] != 2.0
                ? (data[71] < 0.5
                   ? -0.09264573f
                   : -0.09565394f)
                : (data[1] < 938.5
                   ? -0.09565352f
                   : -0.095655166f)))
          : (data[27] < 0.01367187686264515
             ? (data[7] < 1.2606446743011475
                ? 0.08635023f
                : -0.00734103f)
             : (data[2] < 3515.5
                ? (data[37] < 158.5
                   ? -0.09565271f
                   : -0.09565232f)
                : -0.09565305f)))
       : 0.06281559f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -1,-17,111,-2,15,
  };
  public static final byte[] GRPSPLIT1 = {
      -1,-1,-1,-5,-17,-17,-6,-1,-1,-2,15,
  };
}
