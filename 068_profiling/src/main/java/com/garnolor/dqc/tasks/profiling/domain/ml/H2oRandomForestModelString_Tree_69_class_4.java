/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1; it checks data[34],
 * data[44] and data[31] against three category sets in turn.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_4 {
  static final double score0(double[] data) {
    double pred;
    // A data[27] at or above 0.01123 gives 0. A data[12] of 5.5 or more skips every set test and
    // returns 1 only when data[25] is below 0.01172.
    pred = (double)data[27] < 0.01123047061264515D ? ((double)data[12] < 5.5D ? ((double)data[41] < 25.0D ? ((double)data[82] < 0.5D ? ((double)data[58] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 23, (int)data[31]) ? ((double)data[37] < 500.5D ? ((double)data[10] < 1.5D ? ((double)data[9] < 5.0D ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 1.0F))) : 1.0F) : 1.0F) : 0.0F) : ((double)data[25] < 0.01171875186264515D ? 1.0F : 0.0F)) : 0.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 2};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{-127, 0, 0, 0, 0, 0, 12};
}
