/*
 * Scores a feature row with one fixed decision tree rooted at a category test on data[31] with
 * offset 23, and its leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_4 {
  static final double score0(double[] data) {
    // data[31] in GRPSPLIT0 returns 1.0; otherwise data[37] must lie in [15.5, 118.5) before the
    // later set tests on data[49] and data[32] are reached.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31]) ? (data[27] < 0.0019531252328306437 ? (data[37] < 118.5 ? (data[12] < 4.5 ? (data[71] < 0.5 ? (data[41] < 20.0 ? (data[82] < 0.5 ? (data[37] < 15.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? 0.0F : 1.0F))) : 1.0F) : (data[72] < 0.5 ? (data[11] < 2.5 ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 1.0F) : 0.0F) : 0.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-123,0,0,0,0,0,13};
  public static final byte[] GRPSPLIT1 = {1,0,16,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
}
