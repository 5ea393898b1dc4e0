/*
 * Walks one decision tree over the feature array and returns the leaf reached; three byte tables
 * hold the sets tested on data[34], data[32] and data[47], each read from its own offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_20 {
  static final double score0(double[] data) {
    // Example: data[6] = 5, data[34] outside GRPSPLIT0's set, data[4] = 5000 and data[2] = 100
    // return -0.09055443; data[6] = 10 returns 0.0936188 directly.
    double pred = (data[6] != 10.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34]) ? (data[4] < 4273.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]) ? (data[10] != 2.0 ? -0.09568517F : -0.09572213F) : 0.09023847F) : (data[2] < 111.5 ? -0.09055443F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.0957037F : -0.09567866F))) : 0.09587168F) : 0.0936188F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-121, 50, 54, -6, 53, -96, -105, 16};
  static public final byte[] GRPSPLIT1 = new byte[]{5, -6, -12, -66, -17, -1, -49, 127, -1, 39, 1};
  static public final byte[] GRPSPLIT2 = new byte[]{-18, -3, -2, 15};
}
