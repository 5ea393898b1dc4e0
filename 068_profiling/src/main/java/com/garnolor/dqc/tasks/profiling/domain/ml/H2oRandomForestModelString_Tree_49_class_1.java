/*
 * Evaluates a decision tree with leaves 0.0, 0.5 and 1.0 that mixes threshold tests,
 * exact-equality tests on data[10] and data[8], and two set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_1 {
  static final double score0(double[] data) {
    // data[10]!=1 is true for NaN, so a missing value there yields 0.0. Example: data[28]=0,
    // data[39]=0, data[42]=100 and data[2]=500 reach the 0.5 leaf.
    double pred = (data[28] < 0.0791015699505806 ? (data[39] < 3.0 ? (data[42] < 99.78413391113281 ? (data[27] < 0.9921876192092896 ? 0.0f : (data[52] < 0.5 ? (data[10]!=1?0.0f:(data[8] != 9.0 ? (data[2] < 250.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? 0.0f : 1.0f)) : 0.0f) : 1.0f)) : 1.0f)) : (data[2] < 2958.0 ? (data[2] < 747.5 ? 0.5f : 0.0f) : 1.0f)) : 0.0f) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
