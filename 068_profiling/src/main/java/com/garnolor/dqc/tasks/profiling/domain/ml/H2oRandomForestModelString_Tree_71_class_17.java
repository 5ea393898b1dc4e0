/*
 * Evaluates a small fixed decision tree on the feature array and returns 0 or 1; a data[9] of 17.5
 * or more, or a NaN, gives 0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_17 {
  static final double score0(double[] data) {
    double pred = (data[9] < 17.5F
        ? (data[8] < 11.0F
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : 1.0F))
            : (data[16] < 0.0273437537252903F ? (data[7] < 1.492187738418579F ? 1.0F : 0.0F) : 0.0F))
        : 0.0F);

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
  /**
   * This bit set is read with offset 0 using the truncated data[49], and only after data[34] has
   * matched GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 32, 0, 0, 0 };
}
