/*
 * Returns 1.0 when data[57] is at least 0.5 or NaN. Below that, a set lookup on data[48] chooses
 * between two threshold subtrees whose leaves are 0.0, 0.6666667 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_2 {
  static final double score0(double[] data) {
    // The 0.6666667 leaf needs data[48] in GRPSPLIT0, data[9] of at least 17.5, data[4] below
    // 4273.5, data[49] outside GRPSPLIT1 and data[5] below 9.22488, for example data[9]=20,
    // data[4]=1000 and data[5]=5.
    double pred = (data[57] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[41] < 47.5 ? (data[2] < 446.5 ? (data[56] < 0.5 ? 0.0f : 1.0f) : 0.0f) : (data[3] < 46913.5 ? (data[26] < 0.5000000596046448 ? (data[12] < 3.5 ? 0.0f : 1.0f) : 0.0f) : 1.0f)) : (data[9] < 17.5 ? 0.0f : (data[4] < 4273.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[5] < 9.22488021850586 ? 0.6666667f : 0.0f) : 1.0f) : 1.0f))) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x40,
    0x04,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x00,
    0x20,
    0x02,
    0x00,
  };
}
