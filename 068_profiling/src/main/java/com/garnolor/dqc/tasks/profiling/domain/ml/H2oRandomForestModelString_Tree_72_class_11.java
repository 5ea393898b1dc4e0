/*
 * Evaluates a fixed decision tree on the feature array and returns 0, 0.71428573 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_11 {
  static final double score0(double[] data) {
    // Example: data[8] = 5 with data[47] in GRPSPLIT0 returns 1 for data[11] = 9 and 0.71428573
    // for data[11] = 10.
    double pred = (data[8] != 9.0F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[11] < 9.5F ? 1.0F : 0.71428573F))
        : (data[7] < 1.9934436082839966F ? (data[23] < 0.5000000596046448F ? 0.0F : (data[1] < 665.0F ? 0.0F : 1.0F))
            : 0.0F));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0 };
}
