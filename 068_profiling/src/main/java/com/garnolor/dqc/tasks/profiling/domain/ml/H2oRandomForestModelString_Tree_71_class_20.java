/*
 * Evaluates a fixed decision tree on the feature array and returns 0 or 1. It starts with two
 * bit-set tests, so data[44] in GRPSPLIT0, or data[32] in GRPSPLIT1 at offset 15, returns 1 at
 * once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_20 {
  static final double score0(double[] data) {
    // Example with both set tests failing: data[22] = 0.01, data[7] = 2.1 and data[2] = 2000
    // return 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
        ? (!GenModel.bitSetContains(GRPSPLIT1, 15, (int) data[32])
            ? (data[22] < 0.0012361551634967327F ? 0.0F
                : (data[7] < 2.024754285812378F ? 0.0F
                    : (data[7] < 2.1867079734802246F ? (data[2] < 1562.5F ? 0.0F : 1.0F) : 0.0F)))
            : 1.0F)
        : 1.0F);

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 16, 32, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 7, 70, 64, 4, 21, 64, 73, 125 };
}
