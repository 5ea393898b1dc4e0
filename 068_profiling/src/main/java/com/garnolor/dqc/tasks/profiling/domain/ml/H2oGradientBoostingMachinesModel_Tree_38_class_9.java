/*
 * Maps a row to a tree leaf. data[6]==29 returns 0.09576428, and data[10]==2 reduces the choice to
 * a data[37] split at 937.5. The remaining rows test data[43], data[39], data[29] and the data[31]
 * bitset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_9 {
  static final double score0(double[] data) {
    // Example: data[6]=1, data[10]=2 and data[37]=900 gives -0.09567729.
    double pred = ((data[6] != 29.0D?(data[10] != 2.0D?(data[43] < 99.88839721679688D?(data[39] < 9.5D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])? -0.09568978F : -0.09565594F):(data[29] < 0.0859375149011612D? -0.09566694F : -0.095694736F)): -0.09570315F):(data[37] < 937.5D? -0.09567729F : -0.0957178F)): 0.09576428F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
}
