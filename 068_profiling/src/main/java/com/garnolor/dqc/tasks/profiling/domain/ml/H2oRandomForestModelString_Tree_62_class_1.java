/*
 * Walks one fixed decision tree over a feature row and returns 0, 1 or 0.75, testing data[48]
 * against two different category sets on one path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_1 {
  static final double score0(double[] data) {
    // data[39] >= 1.5 gives 0.0 at once, and otherwise data[54] >= 0.5 gives 1.0 while data[54] <
    // 0.5 with data[43] >= 99.49777221679688 gives 0.75.
    double pred = (data[39] < 1.5 ? (data[54] < 0.5 ? (data[43] < 99.49777221679688 ? (data[11] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48]) ? 0.0F : (data[52] < 0.5 ? 0.0F : 1.0F))) : 1.0F) : 0.0F) : 0.75F) : 1.0F) : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,16,0,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
}
