/*
 * Returns 0 or 1 from a fixed tree mixing numeric thresholds with two categorical bitset tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_0 {
  static final double score0(double[] data) {
    // data[12] splits three ways: below 2.5 gives 0, from 2.5 to under 3.5 tests data[41] and
    // data[47], and otherwise membership of data[48] in GRPSPLIT1 gives 1.
    double pred = (data[12] <  3.5f ? (data[12] <  2.5f ? 0.0f : (data[41] <  5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : 1.0f) : 0f)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[17] <  3.626390025601722E-5f ? (data[25] <  0.3632813096046448f ? (data[56] <  0.5f ? (data[12] <  9.5f ? 0.0f : 1.0f) : 0f) : (data[23] <  0.8125001192092896f ? 1.0f : 0f)) : 1f) : 1f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 0, 0, 0, 32};

  public static final byte[] GRPSPLIT1 = new byte[]{ -32, 0, 35, 0};

}
