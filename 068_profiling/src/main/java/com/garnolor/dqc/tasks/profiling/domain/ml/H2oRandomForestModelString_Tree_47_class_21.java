/*
 * Scores a row through one fixed decision tree, returning 0.0, 1.0 or 0.4 widened from float; a
 * data[50] of 0.5 or more, or NaN, returns 0.0. Bit sets are checked on the truncated data[35]
 * with offset 70, and on data[45] and data[47] with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_21 {
  static final double score0(double[] data) {
    // When data[35] hits GRPSPLIT0, the result is 1.0 without reading data[45].
    double pred = (data[50] < 0.5 ? (data[39] < 41.0 ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0F : (data[11] < 1.5 ? 1.0F : (data[11] != 3.0 ? 0.0F : (data[7] < 1.0648829936981201 ? (data[2] < 155.5 ? 0.0F : 1.0F) : 0.0F)))) : 1.0F) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : (data[41] < 33.5 ? (data[37] < 157.5 ? 0.4F : 0.0F) : (data[43] < 92.6339340209961 ? (data[5] < 7.849665641784668 ? (data[4] < 2969.5 ? 1.0F : (data[38] < 2.5 ? 0.0F : 1.0F)) : 0.0F) : 0.0F)))) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 1};
}
