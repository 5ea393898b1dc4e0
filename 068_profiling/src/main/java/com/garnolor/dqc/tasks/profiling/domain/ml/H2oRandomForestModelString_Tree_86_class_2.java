/*
 * Returns 0 or 1 from a fixed tree in which four bitsets test data[45], data[48], data[33] and
 * data[47] alongside numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_2 {
  static final double score0(double[] data) {
    // data[12] below 2.5 is decided by GRPSPLIT0 alone; otherwise data[48] in GRPSPLIT1 leads to
    // the data[22], data[3], data[0], data[1] chain, where data[22]=0.001, data[3]=600,
    // data[0]=1000 and data[1]=2000 gives 1.
    double pred = (data[12] <  2.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? 0.0f : 1.0f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[27] <  0.0332031287252903f ? (data[2] <  781.5f ? (data[56] <  0.5f ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33]) ? 0.0f : (data[7] <  1.3017632961273193f ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0f : (data[25] <  0.05000000447034836f ? 0.0f : 1.0f)) : 0f)) : 1f) : (data[23] <  0.0546875074505806f ? 1.0f : 0f)) : 0f) : (data[22] <  0.0030903879087418318f ? (data[3] <  695.5f ? (data[0] <  770.5f ? 1.0f : (data[1] <  1772.5f ? 0.0f : 1.0f)) : 0f) : 0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 0, 8, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[]{ 0, 64, 4, 0};

  /**
   * GRPSPLIT2 and GRPSPLIT3 hold equal bytes but test data[33] and data[47] separately.
   */
  public static final byte[] GRPSPLIT2 = new byte[]{ 1, 0, 0, 0};

  public static final byte[] GRPSPLIT3 = new byte[]{ 1, 0, 0, 0};

}
