/*
 * Evaluates a fixed binary decision tree on the feature array and returns the leaf it reaches,
 * which is always 0, 1 or 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_15 {
  static final double score0(double[] data) {
    // The root tests for exact equality, so only a data[10] of exactly 2.0 goes right, and any
    // other value, NaN included, goes left. Example on the right: data[37] = 100, data[7] = 2.0,
    // data[23] = 0.3, data[31] in GRPSPLIT1 and data[9] = 21 reach the 0.6666667 leaf.
    double pred = (data[10] != 2.0F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? (data[7] < 1.9412592649459839F ? 0.0F
                : (data[0] < 4305.5F ? (data[25] < 0.0625000074505806F ? 0.0F : (data[29] < 0.8125001192092896F ? 0.0F : 1.0F))
                    : (data[0] < 79140.0F ? 1.0F : 0.0F)))
            : (data[37] < 177.0F ? 0.0F : (data[22] < 0.005686313845217228F ? 0.0F : 1.0F)))
        : (data[37] < 2059.0F
            ? (data[7] < 2.191744327545166F
                ? (data[23] < 0.5078125596046448F
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F
                        : (data[9] < 20.5F
                            ? (data[39] < 73.5F
                                ? (data[71] < 0.5F ? 1.0F : (data[9] < 19.5F ? 1.0F : (data[2] < 618.0F ? 1.0F : (data[39] < 10.0F ? 1.0F : 0.0F))))
                                : 1.0F)
                            : 0.6666667F))
                    : 0.0F)
                : 0.0F)
            : 0.0F));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 4, 0 };
  /**
   * This bit set is read with offset 0 using the truncated data[31].
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0, 0, 0, 2 };
}
