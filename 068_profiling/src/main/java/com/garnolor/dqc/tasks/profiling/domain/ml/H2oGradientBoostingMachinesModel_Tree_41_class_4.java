/*
 * Returns one decision tree's leaf for the feature array; two byte tables supply sets tested
 * against data[31] at offsets 23 and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_4 {
  static final double score0(double[] data) {
    // Example: data[31] not in GRPSPLIT0, data[41] = 20 and data[39] = 10 give 0.066797234;
    // membership in GRPSPLIT0 returns 0.09804895 directly.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[41] < 11.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09572382F : (data[82] < 0.5 ? (data[5] < 15.202289581298828 ? -0.09570744F : -0.095664896F) : 0.05037736F)) : (data[39] < 29.5 ? 0.066797234F : (data[7] < 1.3917412757873535 ? (data[75] < 0.5 ? -0.09569322F : -0.09565779F) : 0.05708199F))) : 0.09804895F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  static public final byte[] GRPSPLIT1 = new byte[]{-1, -49, -113, -21, -83, -9, -3, 126, -17, -1, 7};
}
