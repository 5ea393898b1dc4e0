/*
 * Returns a leaf, 0, 1 or about 0.333, from a fixed tree split first on data[3] below 565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_18 {
  static final double score0(double[] data) {
    // At data[3] not below 565 only membership of data[48] in GRPSPLIT1 decides; GRPSPLIT0 is
    // three bytes long and tested with offset 9.
    double pred = (data[3] <  565f ? (data[42] <  99.91606140136719f ? (data[41] <  37f ? (!GenModel.bitSetContains(GRPSPLIT0, 9, (int) data[49]) ? 0.0f : 1.0f) : (data[27] <  0.9609376192092896f ? 0.0f : (data[80] <  0.5f ? (data[43] <  92.63392639160156f ? 1.0f : 0f) : 1f))) : (data[6] <  5.5f ? (data[0] <  4305.5f ? 0.33333334f : 1f) : 0f)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 5, 0, -128};

  public static final byte[] GRPSPLIT1 = new byte[]{ 8, 0, 0, 0};

}
