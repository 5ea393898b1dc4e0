/*
 * Maps a feature row of at least 51 entries to one leaf value of a small fixed tree, with a single
 * bitset test on column 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_0 {
  static final double score0(double[] data) {
    // Example: data[50]=1 and data[12]=3 fail both < tests and return 0.10413358.
    double pred = ((data[50] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))?((data[5] < 40.12300109863281)?((data[5] < 37.52499008178711)?((data[7] < 2.922325849533081)?-0.09598027f:-0.097839355f):0.0632323f):-0.10256255f):0.08401976f):((data[12] < 2.5)?((data[8] < 10.5)?-0.09572873f:-0.0958928f):0.10413358f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-30, 0, -85, -98};
}
