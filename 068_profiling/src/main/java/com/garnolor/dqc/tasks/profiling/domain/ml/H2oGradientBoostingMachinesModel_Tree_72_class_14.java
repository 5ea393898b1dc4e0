/*
 * Scores a numeric feature row through a fixed decision tree. A data[8] of exactly 7.0 returns
 * 0.007871487, and a data[76] of at least 0.5 returns 0.0956998. The remaining rows split on a
 * GRPSPLIT0 check of data[47] and then on bands of data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_14 {
  static final double score0(double[] data) {
    // Example: data[8]=1, data[76]=0, data[47] in GRPSPLIT0 and data[39]=100 land in the 73.5 to
    // 118.5 band and return 0.029031541. data[39]=50 gives -0.082220495.
    double pred =      (data[8] != 7.0
       ? (data[76] < 0.5
          ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
             ? (data[39] < 9.5
                ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])
                   ? -0.09614783f
                   : -0.095652774f)
                : 0.03278048f)
             : (data[39] < 73.5
                ? (data[39] < 44.5
                   ? -0.013682117f
                   : -0.082220495f)
                : (data[39] < 118.5
                   ? 0.029031541f
                   : -0.09565672f)))
          : 0.0956998f)
       : 0.007871487f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -1,-1,-65,-2,-9,31,
  };
  public static final byte[] GRPSPLIT1 = {
      -3,-1,-1,111,-25,-1,-9,1,
  };
}
