/*
 * Evaluates a small fixed decision tree on the feature array and returns 0 or 1; a data[9] of 117
 * or more, or a NaN, returns 1 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_22 {
  static final double score0(double[] data) {
    // Only when data[8] is below 21 is the truncated data[34] checked against GRPSPLIT0 at offset
    // 0.
    double pred = (data[9] < 117.0F
        ? (data[8] < 21.0F
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F : (data[6] < 41.5F ? 0.0F : 1.0F))
            : (data[7] < 1.4924736022949219F ? (data[23] < 0.5000000596046448F ? 0.0F : 1.0F) : 0.0F))
        : 1.0F);

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
