/*
 * Maps a row to one of seven leaf values. A data[43] at or above 99.909, or NaN, short-circuits to
 * 0.05976363 without reading any other column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_1 {
  static final double score0(double[] data) {
    // Example: data[43] = 50 with data[47] reported in GRPSPLIT0 returns 0.12128523.
    double pred = (data[43] <
                 99.9093246459961f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[37] <
                 2322.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.104608744f : (data[30] <
                 0.9843751192092896f ? -0.09680241f : 0.040734354f)) : (data[12] <
                 1.5f ? -0.096307084f : -0.11215361f)) : 0.12128523f) : 0.05976363f);

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { 63, 123, -9, -1, -1, 31};
}
