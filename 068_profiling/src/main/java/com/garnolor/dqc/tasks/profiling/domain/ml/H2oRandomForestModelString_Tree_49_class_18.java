/*
 * Returns 1.0 whenever data[79] is at least 0.5 or NaN. Otherwise a set lookup on data[48] chooses
 * between a deep threshold subtree and a short one on data[9] and data[87].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_18 {
  static final double score0(double[] data) {
    // In the short subtree, data[9] below 11.5 gives 1.0 and larger values defer to data[87];
    // data[9]=20 with data[87]=0 returns 0.0.
    double pred = (data[79] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[10] < 0.5 ? (data[9] < 11.5 ? (data[42] < 93.85964965820312 ? 1.0f : 0.0f) : 0.0f) : (data[8] < 9.5 ? (data[1] < 4208.0 ? (data[39] < 129.5 ? 0.0f : (data[82] < 0.5 ? 0.0f : 1.0f)) : (data[87] < 0.5 ? (data[23] < 0.05000000447034836 ? 1.0f : 0.0f) : 1.0f)) : 0.0f)) : (data[9] < 11.5 ? 1.0f : (data[87] < 0.5 ? 0.0f : 1.0f))) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x0c,
    0x08,
    0x00,
    0x00,
  };
}
