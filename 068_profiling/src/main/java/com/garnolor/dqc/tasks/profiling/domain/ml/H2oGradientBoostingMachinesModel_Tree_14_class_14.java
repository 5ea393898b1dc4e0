/*
 * Scores a row by nested ternaries gated first on data[76] and then data[71], each compared with
 * 0.5. A data[76] of 0.5 or more, or NaN, returns 0.107703544 directly without reading any other
 * column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_14 {
  static final double score0(double[] data) {
    // The data[9] != 10.0 test sends NaN and every value other than 10 to 0.04876161, and only
    // exactly 10 to -0.07912460.
    double pred = (data[76] <
                 0.5f ? (data[71] <
                 0.5f ? (data[41] <
                 25.0f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48]) ? -0.09766906f : -0.09639062f) : (data[43] <
                 99.77679443359375f ? -0.09637675f : -0.096724704f)) : (data[1] <
                 443.5f ? 0.059958175f : -0.09665227f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[9] !=
                 10.0f ? 0.04876161f : -0.07912460f) : 0.08418087f)) : 0.107703544f);

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 63, 111, -105, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -33, -11, -1};
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 32, 1};
}
