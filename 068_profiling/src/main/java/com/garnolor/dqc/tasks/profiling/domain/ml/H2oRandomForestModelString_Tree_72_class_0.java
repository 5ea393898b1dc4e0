/*
 * Evaluates a fixed decision tree on the feature array and returns 0 or 1. Its root tests whether
 * data[8] equals 10 exactly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_0 {
  static final double score0(double[] data) {
    // Example: data[8] = 10 sends the root right, where data[7] = 2.5 returns 1. Any other
    // data[8], NaN included, goes to the GRPSPLIT0 test on data[47].
    double pred = (data[8] != 10.0F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? (data[11] < 21.5F
                ? (data[9] < 33.5F ? 0.0F
                    : (data[7] < 3.089315891265869F ? 0.0F : (data[29] < 0.7656251192092896F ? 1.0F : 0.0F)))
                : (data[30] < 0.6289063096046448F ? 0.0F : (data[7] < 3.632033348083496F ? 0.0F : 1.0F)))
            : 1.0F)
        : (data[7] < 2.050846576690674F ? 0.0F : 1.0F));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 33, 0, 42 };
}
