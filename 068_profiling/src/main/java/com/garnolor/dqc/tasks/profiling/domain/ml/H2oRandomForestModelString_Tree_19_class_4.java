/*
 * Returns 0 when column 2 is 97.5 or more, or NaN, and 1 when column 82 or 83 reaches 0.5. Other
 * rows pass four category-set tests, on columns 45, 33, 31 and 35, before a chain of numeric
 * splits picks the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_4 {
  static final double score0(double[] data) {
    // Columns 33 and 31 are looked up with offsets 28 and 25, and columns 45 and 35 with offset 0.
    // Membership in the column 33 or column 31 set ends at leaf 1.
    double pred = (data[2] < 97.5D ? (data[82] < 0.5D ? (data[83] < 0.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))) ? 0.0F : ((!
      (GenModel.bitSetContains(GRPSPLIT1, 28, (int) data[33]))) ? (data[58] < 0.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT2, 25, (int) data[31]))) ? ((!
      (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[35]))) ? 0.0F : (data[29] < 0.7000000476837158D ? 0.0F : (data[39] < 49.5D ? (data[71] < 0.5D ? (data[28] < 0.17500002682209015D ? (data[60] < 0.5D ? (data[2] < 4.5D ? 1.0F : 0.0F) : 1.0F) : 0.0F) : 0.0F) : 0.0F))) : 1.0F) : 1.0F) : 1.0F)) : 1.0F) : 1.0F) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)(-127), 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0, 32};
  public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0, 0, 0, 2};
  public static final byte[] GRPSPLIT3 = new byte[] {1, 0, 0, 0};
}
