/*
 * Walks a fixed decision tree over one data row and returns the float leaf it reaches, widened to
 * double; GRPSPLIT0 and GRPSPLIT1 are both probed with the level code in data[49], at offsets 2
 * and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_2 {
  static final double score0(double[] data) {
    // Example: data[6]=8 skips the whole left subtree and returns -0.09566472 when data[2] is
    // below 83.5.
    double pred = data[6] != 8.0 ? (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09570498F : (data[71] < 0.5 ? -0.09565831F : -0.09567032F)) : 0.051598273F) : 0.09567989F) : (data[2] < 83.5 ? -0.09566472F : 0.06351657F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {17, -99, 18, 33, 1};
  public static final byte[] GRPSPLIT1 = {-3, -1, 111, -2, 15};

}
