/*
 * Maps a feature array to one leaf value of a single boosted tree, using two bitset tests on
 * data[45] and several numeric threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_8 {
  static final double score0(double[] data) {
    // A data[45] value in GRPSPLIT0 returns 0.095654726 at once. When data[10] = 2, the second
    // bitset is skipped and only data[37] at 937.5 decides.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? (data[9] < (double)11.5f ? (data[9] < (double)8.5f ? -0.09565245f : -0.09565381f) : (data[5] < (double)15.226545333862305f ? -0.09565381f : -0.0956525f)) : 0.09565296f) : (data[37] < (double)937.5f ? -0.095653415f : -0.09565553f)) : 0.095654726f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 32,-60,4,0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 0,16,3,0 };
}
