/*
 * Evaluates a small fixed decision tree on the feature array and returns 0 or 1. A data[64] not
 * below 0.5, NaN included, gives 1 at once, and so does data[49] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_5 {
  static final double score0(double[] data) {
    // Otherwise, a result of 1 needs data[9] not below 17.5, data[33] in GRPSPLIT1, and data[63]
    // not below 0.5.
    double pred = (data[64] < 0.5F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
            ? (data[9] < 17.5F ? 0.0F
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 0.0F : (data[63] < 0.5F ? 0.0F : 1.0F)))
            : 1.0F)
        : 1.0F);

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 8, 0, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
}
