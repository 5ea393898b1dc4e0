/*
 * Evaluates a decision tree rooted at a set lookup on data[45], where membership returns 1.0 at
 * once. Otherwise it branches on data[74] and on an equality test on data[10]. Leaves are 0.0,
 * 0.5, 0.90909094 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_15 {
  static final double score0(double[] data) {
    // data[10]!=2 sends every value except exactly 2, NaN included, into the left subtree, where
    // lookups on data[32], data[48] and data[31] plus two thresholds must all pass for that chain
    // to reach 1.0. With data[10]=2, data[23]=0.05, data[58]=0 and data[2]=1000 the result is
    // 0.90909094.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? (data[74] < 0.5 ? (data[10]!=2?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[1] < 6201.0 ? (data[1] < 194.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]) ? 0.0f : (data[12] < 2.5 ? 0.0f : (data[71] < 0.5 ? 0.0f : 1.0f))))) : 0.0f) : (data[39] < 33.5 ? 0.0f : 1.0f)) : 1.0f) : (data[23] < 0.1015625074505806 ? (data[58] < 0.5 ? (data[2] < 3125.5 ? (data[2] < 156.5 ? 0.5f : 0.90909094f) : 0.0f) : 0.0f) : 0.0f)) : (data[9] < 14.5 ? 0.0f : 1.0f)) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x40,
    0x20,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x02,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT2 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT3 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT4 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
