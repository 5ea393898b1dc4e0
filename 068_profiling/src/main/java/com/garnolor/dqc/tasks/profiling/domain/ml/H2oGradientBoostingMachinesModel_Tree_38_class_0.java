/*
 * Scores a row with one tree whose top two tests both read data[7], with a bit set on data[48]
 * between them.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_0 {
  static final double score0(double[] data) {
    // data[7] at or above 3.4859 returns 0.052758656. Between 3.1859 and 3.4859, with data[48] not
    // in GRPSPLIT0, the result is 0.057389192. Example: data[7]=3.3 follows that second path.
    double pred = (data[7] <3.485917091369629? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])? (data[7] <3.1859025955200195? (data[10] <1.5? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? -0.09569326f : -0.09565646f) : (data[2] <780.5? -0.095807284f : -0.095708445f)) : 0.057389192f) : 0.09587084f) : 0.052758656f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {96,0,35,0};
  public static final byte[] GRPSPLIT1 = {-3,-25,-17,-9,-2,-1,-1,-1,-1,-1,3};
}
