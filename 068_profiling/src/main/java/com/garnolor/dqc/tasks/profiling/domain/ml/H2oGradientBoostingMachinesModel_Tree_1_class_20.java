/*
 * Evaluates a single decision tree over a feature row: score0 first checks the category code in
 * data[34], then applies thresholds and bit-set lookups on data, and returns a float leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_20 {
  static final double score0(double[] data) {
    // The root uses offset 15 into GRPSPLIT0, and a code it contains picks 0.30921534 or
    // 0.32535064 by data[32]. Otherwise, data[22] of 0.001205251319333911 or more ends at
    // 0.0011006948.
    return !GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34]) ? (data[22] < 0.001205251319333911 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[2] < 390.5 ? (data[39] < 15.5 ? -0.099369295F : -0.099061795F) : -0.099476784F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]) ? (data[5] < 43.67963790893555 ? -0.098968074F : -0.09863305F) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[48]) ? -0.098725244F : -0.09863693F))) : 0.0011006948F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[32]) ? 0.30921534F : 0.32535064F);
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-81, -78, 119, -5, -3, -30, -73, 82, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -2, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -4, -26, -1, -65, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{61, 111, -20, -9};
  public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 1, -120, 48, 32, -114, -96, 20, 42};
}
