/*
 * Scores one row with a fixed decision tree: score0 tests thresholds on data and checks int-cast
 * values of data[33], data[34], data[45], data[47] and data[48] against six category sets,
 * returning 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_15 {
  static final double score0(double[] data) {
    double pred;
    // Any data[27] at or above 0.0014648 returns 0. E.g. data[27]=0, data[12]=2, data[41]=10 and
    // data[4]=5000 reach 0 without any set test.
    pred = (double)data[27] < 0.0014648439828306437D ? ((double)data[12] < 1.5D ? 0.0F : ((double)data[41] < 5.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : ((double)data[8] < 6.0D ? ((double)data[23] < 0.0625000074505806D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34]) ? 0.0F : ((double)data[2] < 227.5D ? 1.0F : 0.0F)) : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[45]) ? 0.0F : ((double)data[72] < 0.5D ? ((double)data[0] < 729.5D ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[34]) ? ((double)data[37] < 500.5D ? 0.0F : ((double)data[71] < 0.5D ? 1.0F : 0.5F)) : 1.0F)) : 1.0F)))) : ((double)data[4] < 4273.5D ? ((double)data[22] < 0.00890031736344099D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[33]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[48]) ? 0.0F : 1.0F))) : 0.0F))) : 0.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{65, 0, 0, 0};
  /**
   * GRPSPLIT1 and GRPSPLIT3 both test data[34], but on different branches of the tree.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 8, 0};
  public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT5 = new byte[]{32, 0, 0, 0};
}
