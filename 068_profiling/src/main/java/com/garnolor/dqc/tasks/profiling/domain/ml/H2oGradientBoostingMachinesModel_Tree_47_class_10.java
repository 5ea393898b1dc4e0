/*
 * Walks a fixed decision tree over one feature row, combining threshold tests with two bit tables
 * that read data[47] and data[31], and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_10 {
  static final double score0(double[] data) {
    // Example: data[3] = 100, data[28] = 1.0 and data[4] = 100 take the right branch twice and
    // reach 0.08003493; with data[4] = 500 and data[8] = 10 the row reaches 0.025572434 instead.
    double pred = (      data[3] <  86.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
        ? (      data[50] <  0.5
          ? (      data[2] <  937.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
              ? -0.095670685f
              : -0.09565971f)
            : -0.09568495f)
          : -0.0956531f)
        : (      data[5] <  91.69422912597656
          ? (      data[43] <  99.44197082519531
            ? (      data[7] <  3.1728107929229736
              ? -0.074342616f
              : -0.09569331f)
            : -0.095694475f)
          : -0.09586212f))
      : (      data[28] <  0.9902344942092896
        ? (      data[9] <  26.5
          ? (      data[8] <  7.5
            ? (      data[4] <  771.5
              ? -0.09565375f
              : -0.09565832f)
            : -0.09567059f)
          : -0.09575241f)
        : (      data[4] <  207.5
          ? 0.08003493f
          : (      data[8] <  20.0
            ? 0.025572434f
            : -0.09571519f))));
    return pred;
  }
  /**
   * A data[47] level in this table sends the row to the threshold subtree on data[5], data[43] and
   * data[7].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {111,-1,-19,-2,-17,31,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,127,-1,-1,-17,-1,-1,63,};
}
