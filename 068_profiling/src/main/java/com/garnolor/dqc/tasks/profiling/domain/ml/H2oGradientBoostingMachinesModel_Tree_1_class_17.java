/*
 * Computes one decision-tree output for a row of features by nested tests on data, three of them
 * bit-set lookups on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_17 {
  static final double score0(double[] data) {
    // A data[47] code found in GRPSPLIT0 returns 0.3079445 before any other entry is read.
    return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[42] < 99.91606140136719 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[1] < 222.5 ? (data[28] < 0.9843751192092896 ? -0.09889288F : -0.02815416F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09939981F : -0.09895303F)) : 0.039916683F) : 0.058675867F) : 0.3079445F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 2, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{127, -1, -9, -2, -2, 31};
}
