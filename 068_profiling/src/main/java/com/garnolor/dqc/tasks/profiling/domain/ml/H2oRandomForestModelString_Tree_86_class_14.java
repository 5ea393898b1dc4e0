/*
 * Returns 0 or 1 from a fixed tree mixing numeric thresholds, exact equality tests on data[8],
 * data[10] and data[1], and two bitset tests on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_14 {
  static final double score0(double[] data) {
    // data[8] equal to 3 leads only to numeric tests; 1 there needs data[2] below 12.5, data[3]
    // below 172, data[38] below 5022 and data[29] not below 0.5.
    double pred = (data[8] !=  3f ? (data[11] <  3f ? (data[41] <  33f ? 0.0f : (data[11] <  1.5f ? 0.0f : (data[29] <  0.9296876192092896f ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0f : 1.0f)))) : (data[10] !=  2f ? 0.0f : (data[0] <  4305.5f ? (data[71] <  0.5f ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0f : (data[5] <  13.043595314025879f ? (data[5] <  12.905238151550293f ? (data[1] !=  987f ? 0.0f : 1.0f) : 1f) : 0f))) : 0f))) : (data[2] <  27.5f ? (data[2] <  12.5f ? (data[3] <  172f ? (data[38] <  5022f ? (data[29] <  0.5000000596046448f ? 0.0f : 1.0f) : 0f) : 0f) : 0f) : 0f));
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT1 hold equal bytes but serve separate splits, so editing one leaves the
   * other unchanged.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{ 1, 0, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[]{ 1, 0, 0, 0};

}
