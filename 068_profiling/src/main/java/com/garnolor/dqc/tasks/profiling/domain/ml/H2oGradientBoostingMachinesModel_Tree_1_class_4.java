/*
 * Computes one decision tree's output for a feature row, using bit-set lookups on data[31],
 * data[47] and data[49] plus cuts on data[6] and data[22].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_4 {
  static final double score0(double[] data) {
    // The root looks up data[31] with offset 23, and the data[6] branch tests the same column
    // again with offset 0. A code in GRPSPLIT0 returns 0.41057962.
    return !GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31]) ? (data[6] < 3.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.10301713F : 0.28179243F) : (data[22] < 0.002843156922608614 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT3, 3, (int)data[47]) ? -0.09898711F : -0.0069586053F) : 0.12944649F) : 0.19281524F)) : 0.41057962F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{55, -36, -65, -5, -81, -9, -1, 126, -17, -1, 6};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, -112, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{33, 32, -112, 72, -120};
}
