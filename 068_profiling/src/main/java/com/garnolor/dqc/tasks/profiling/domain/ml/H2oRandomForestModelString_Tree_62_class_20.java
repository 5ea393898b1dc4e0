/*
 * Maps a feature row to 0 or 1 through one small fixed tree rooted at a category test on data[34]
 * with offset 15.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_20 {
  static final double score0(double[] data) {
    // Outside the set, 1.0 needs data[27] < 0.0019531252328306437, data[37] >= 2986 and data[4] <
    // 4273.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34]) ? (data[27] < 0.0019531252328306437 ? (data[37] < 2986.0 ? 0.0F : (data[4] < 4273.5 ? 1.0F : 0.0F)) : 0.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-81,-78,119,-5,-3,-30,-73,82,1};
}
