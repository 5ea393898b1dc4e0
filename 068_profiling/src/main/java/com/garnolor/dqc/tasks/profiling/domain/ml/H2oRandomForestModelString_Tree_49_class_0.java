/*
 * Evaluates a decision tree that returns 1.0 unless data[18] is below 0.05589 and data[34] is
 * outside GRPSPLIT0; deeper leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_0 {
  static final double score0(double[] data) {
    // Beyond the data[49] lookup, reaching 1.0 needs data[9] of at least 44.5, data[23] below
    // 0.225, and either data[22] of at least 0.005 or data[10] of at least 2.5.
    double pred = (data[18] < 0.05588867515325546 ? (!GenModel.bitSetContains(GRPSPLIT0, 58, (int)data[34]) ? (data[27] < 0.9960938692092896 ? 0.0f : (data[12] < 3.5 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[9] < 44.5 ? 0.0f : (data[23] < 0.2250000238418579 ? (data[22] < 0.005000000353902578 ? (data[10] < 2.5 ? 0.0f : 1.0f) : 1.0f) : 0.0f)) : 1.0f))) : 1.0f) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
  };
  public static final byte[] GRPSPLIT1 = {
    (byte)0x90,
    (byte)0x80,
    0x01,
    0x00,
  };
}
