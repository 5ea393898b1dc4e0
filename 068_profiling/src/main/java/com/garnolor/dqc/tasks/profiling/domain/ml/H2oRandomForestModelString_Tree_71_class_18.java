/*
 * Evaluates a fixed decision tree on the feature array and returns 0, 0.5 or 1. The highest index
 * it can read is data[82].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_18 {
  static final double score0(double[] data) {
    // Example: data[10] = 1, data[82] = 0, data[6] = 7 and data[5] = 8 lead to the data[27] test,
    // where a value of 0.6 returns 0.5.
    double pred = (data[10] < 0.5F
        ? (data[30] < 0.8544923067092896F ? 0.0F
            : (data[25] < 0.011718750931322575F ? (data[7] < 0.10436877608299255F ? 1.0F : 0.0F) : 1.0F))
        : (data[82] < 0.5F
            ? (data[6] < 5.5F
                ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F
                    : (data[2] < 2790.0F ? (data[80] < 0.5F ? 0.0F : 1.0F) : 1.0F))
                : (data[5] < 8.113272666931152F ? (data[27] < 0.5000000596046448F ? 0.0F : 0.5F) : 0.0F))
            : (data[27] < 0.5019531846046448F ? 0.0F : 1.0F)));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
