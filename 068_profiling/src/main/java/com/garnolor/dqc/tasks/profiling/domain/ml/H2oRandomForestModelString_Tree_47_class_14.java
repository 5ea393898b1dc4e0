/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0, consulting three bit sets on the
 * truncated data[31], data[48] and data[47]; a data[50] of 0.5 or more, or NaN, returns 0.0
 * directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_14 {
  static final double score0(double[] data) {
    // Under the left branch, a data[76] of 0.5 or more returns 1.0 without any bit-set lookup.
    double pred = (data[50] < 0.5 ? (data[76] < 0.5 ? (data[41] < 25.0 ? (data[27] < 0.01171875186264515 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? 0.0F : (data[39] < 65.5 ? (data[11] < 7.5 ? 0.0F : (data[39] < 12.0 ? 0.0F : (data[37] < 500.5 ? 0.0F : 1.0F))) : (data[7] < 1.0648829936981201 ? (data[73] < 0.5 ? 1.0F : 0.0F) : 0.0F))) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : (data[27] < 0.27500003576278687 ? (data[39] < 49.5 ? (data[39] < 40.0 ? 1.0F : 0.0F) : 0.0F) : 0.0F)) : 0.0F) : 1.0F)) : 1.0F) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
