/*
 * A fixed decision tree whose leaves are 0 or 1, where four byte tables give the category sets for
 * data[35], data[32], data[48] and data[33], with GRPSPLIT1 read from bit offset 39.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_2 {
  static final double score0(double[] data) {
    // Each of these returns 1.0 straight away: data[35] in GRPSPLIT0, data[39] not below 743, or
    // data[32] in GRPSPLIT1.
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? (data[39] < 743.0f ? (!( GenModel.bitSetContains(GRPSPLIT1, 39, (int) data[32])) ? (!( GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? (data[7] < 1.1689302921295166f ? 0.0f : (data[29] < 0.8125001192092896f ? 0.0f : (data[3] < 46705.0f ? (!( data[57] < 0.5f) ? 1.0f : (!( GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[33])) ? 0.0f : (data[7] < 1.3776679039001465f ? (data[11] < 5.0f ? 1.0f : 0.0f) : 0.0f))) : 1.0f))) : 1.0f) : 1.0f) : 1.0f)
    : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 1, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 64, 16, 0, };
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0, };
}
