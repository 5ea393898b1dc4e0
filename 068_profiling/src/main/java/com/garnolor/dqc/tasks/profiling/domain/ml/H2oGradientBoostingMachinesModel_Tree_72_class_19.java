/*
 * Scores a numeric feature row through a fixed decision tree whose only positive leaf, 0.09565394,
 * is reached when the truncated data[49] is found in the single-byte GRPSPLIT0 at offset 33. Every
 * other path ends near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_19 {
  static final double score0(double[] data) {
    // On a miss, a data[10] equal to 2.0 leaves only a data[37] test at 937.5. Otherwise data[71],
    // data[42], data[39], data[41] and data[75] pick among negative leaves.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
       ? (data[10] != 2.0
          ? (data[71] < 0.5
             ? (data[42] < 99.90406799316406
                ? (data[39] < 33.5
                   ? -0.095652625f
                   : -0.095652774f)
                : -0.0956525f)
             : (data[41] < 21.5
                ? -0.095653646f
                : (data[75] < 0.5
                   ? -0.09565236f
                   : -0.095652215f)))
          : (data[37] < 937.5
             ? -0.09565305f
             : -0.09565393f))
       : 0.09565394f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,
  };
}
