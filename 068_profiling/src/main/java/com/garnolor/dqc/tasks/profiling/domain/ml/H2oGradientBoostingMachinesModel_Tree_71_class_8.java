/*
 * Runs a numeric feature row through a fixed decision tree guarded by two bit-set checks:
 * GRPSPLIT0 on data[45], and GRPSPLIT1 on data[32] at offset 23. Either match returns a positive
 * leaf near 0.0957, and every other path ends near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_8 {
  static final double score0(double[] data) {
    // A data[10] of exactly 2.0 bypasses the GRPSPLIT1 check and leaves only the data[37]
    // threshold at 937.5 to choose between two negative leaves.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])
       ? (data[10] != 2.0
          ? (!GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32])
             ? (data[71] < 0.5
                ? (data[5] < 15.226545333862305
                   ? -0.095652826f
                   : -0.09565234f)
                : (data[41] < 17.5
                   ? -0.09565375f
                   : -0.09565236f))
             : 0.095652625f)
          : (data[37] < 937.5
             ? -0.09565313f
             : -0.0956541f))
       : 0.09565401f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      32,-60,4,0,
  };
  public static final byte[] GRPSPLIT1 = {
      1,0,2,0,0,0,0,22,
  };
}
