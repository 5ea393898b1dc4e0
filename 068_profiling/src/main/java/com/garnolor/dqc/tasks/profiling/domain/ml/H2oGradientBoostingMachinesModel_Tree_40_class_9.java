/*
 * Returns one tree's score, keyed first on whether data[6] equals 29.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_9 {
  static final double score0(double[] data) {
    // Only data[6] equal to 29.0 gives a positive result, 0.095735095; each other path ends near
    // -0.0957.
    double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.09568343F : -0.095654525F) : (data[29] < 0.0859375149011612 ? -0.09566292F : -0.095685035F)) : -0.09569149F) : (data[37] < 937.5 ? -0.09567137F : -0.095703706F)) : 0.095735095F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 124, -24, -34, -1, -1, -19, -9, -40, 127};
}
