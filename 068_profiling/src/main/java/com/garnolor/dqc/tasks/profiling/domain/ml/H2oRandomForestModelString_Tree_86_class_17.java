/*
 * Returns 0 or 1 from a fixed tree; data[8] equal to 15 reduces to one test, data[2] not below
 * 488.5 giving 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_17 {
  static final double score0(double[] data) {
    // For other rows, data[77] not below 0.5 gives 1 at once; below it, data[30] not below about
    // 0.996 switches to tests on data[1], data[53], data[50], data[43] and data[10].
    double pred = (data[8] !=  15f ? (data[77] <  0.5f ? (data[30] <  0.9960938692092896f ? (data[29] <  0.007812500931322575f ? (data[37] <  157.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : 1.0f) : (data[7] <  0.5009701251983643f ? 1.0f : 0f)) : 0f) : (data[1] <  222.5f ? (data[1] <  100.5f ? (data[53] <  0.5f ? (data[43] <  95.35714721679688f ? 0.0f : 1.0f) : 0f) : 0f) : (data[50] <  0.5f ? (data[43] <  94.1964340209961f ? 0.0f : (data[10] <  0.5f ? 1.0f : 0f)) : 0f))) : 1f) : (data[2] <  488.5f ? 0.0f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 2, 0, 0, 0};

}
