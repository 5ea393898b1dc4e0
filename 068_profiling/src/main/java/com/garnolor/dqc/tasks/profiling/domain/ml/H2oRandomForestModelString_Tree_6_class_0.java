/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1; one branch checks data[47]
 * against a category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_0 {
  static final double score0(double[] data) {
    double pred;
    // E.g. data[7]=5, data[12]=3 and data[28]=0.5 give 1. A data[51] of 0.5 or more, with data[7]
    // below 2.9876, also gives 1.
    pred = (double)data[7] < 2.987556219100952D ? ((double)data[51] < 0.5D ? ((double)data[11] < 5.5D ? 0.0F : ((double)data[23] < 0.01171875186264515D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.0F)) : 1.0F) : ((double)data[12] < 7.5D ? ((double)data[28] < 0.9199219942092896D ? 1.0F : ((double)data[30] < 0.6914063692092896D ? 0.0F : 1.0F)) : ((double)data[5] < 34.788047790527344D ? 0.0F : ((double)data[21] < 0.5000000596046448D ? 1.0F : 0.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 16};
}
