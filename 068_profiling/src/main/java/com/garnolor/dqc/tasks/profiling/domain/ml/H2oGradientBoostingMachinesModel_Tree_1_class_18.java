/*
 * Scores a feature row with one decision tree, picking a float leaf from threshold tests on
 * data[39] and bit-set tests on data[31], data[47] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_18 {
  static final double score0(double[] data) {
    // data[39] is tested twice when data[49] is outside GRPSPLIT0: values from 108.0 up to below
    // 150.5 give 0.35496402, and 150.5 or more gives -0.09874502.
    return !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49]) ? (data[39] < 108.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 3, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.11100112F : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[31]) ? -0.09899559F : -0.09870863F)) : 0.10150753F) : (data[39] < 150.5 ? 0.35496402F : -0.09874502F)) : 0.34863538F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = new byte[]{97, 34, -112, 64, -119, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -75, -1, -2, 31};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -17, -65, -42, -2, -1, -2, -1, -1, -2, 3};
}
