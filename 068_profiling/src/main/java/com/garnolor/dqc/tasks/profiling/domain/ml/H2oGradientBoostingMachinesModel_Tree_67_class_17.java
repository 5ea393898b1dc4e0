/*
 * Computes one boosted tree's leaf for a feature row. The first test is GRPSPLIT0 on data[47],
 * then a data[1] split at 111.5 separates two subtrees that use further bitsets on data[31] and
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_17 {
  static final double score0(double[] data) {
    // Example: if (int) data[47] is outside GRPSPLIT0, data[1] = 5 and data[29] = 0.001, the
    // result is -0.09565248. Any member of GRPSPLIT0 returns 0.0956726.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[1] < (double)111.5f ? (data[29] < (double)0.007812500931322575f ? (data[1] < (double)8.5f ? -0.09565248f : 0.057119112f) : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095693804f : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09565229f : -0.095652275f))) : (data[42] < (double)99.90406799316406f ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.095653266f : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 0.0f : -0.069972634f)) : -0.09568965f)) : 0.0956726f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 54,72,4,0 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1,-25,-25,-9,-8,-1,-2,-2,-1,-1,3 };
  public static final byte[] GRPSPLIT2 = new byte[] { -9,107,-7,62,127,63,-3,30,-9,7 };
  public static final byte[] GRPSPLIT3 = new byte[] { -1,-1,-33,-1,127 };
  public static final byte[] GRPSPLIT4 = new byte[] { -1,-1,-33,-1,127 };
}
