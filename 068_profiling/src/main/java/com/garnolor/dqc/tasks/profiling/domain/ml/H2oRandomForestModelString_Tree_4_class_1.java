/*
 * Scores one feature row with a fixed decision tree of thresholds, an equality test on data[6] and
 * three category-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_1 {
  static final double score0(double[] data) {
    // Only a data[6] of exactly 10 takes the first branch. A NaN is unequal to 10 and fails the
    // less-than-13 test, so it scores 0.0.
    double pred = (!(data[6] != 10.0D) ? (!(data[29] < 0.5000000596046448D) ? 0.0F : 1.0F) : (!(data[6] < 13.0D) ? 0.0F : (!(data[37] < 469.5D) ? (!(data[53] < 0.5D) ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : (!(data[6] < 8.5D) ? (!(data[29] < 0.5000000596046448D) ? 0.0F : 1.0F) : 0.0F))) : (!(data[55] < 0.5D) ? (!(data[16] < 0.0625000074505806D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? 0.0F : 1.0F))) : 0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 16, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
