/*
 * Scores one feature row through a fixed tree whose root splits on column 59. The left side uses a
 * column-31 bitset with offset 4, then column 22 and a column-47 bitset, then columns 1 or 37. The
 * right side depends only on a column-33 bitset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_20 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[59] of 0.5 or more reaches the column-33 lookup, whose two leaves are both positive.
    // A member code gives 0.12095958 and any other gives 0.09720449. On the left, offset 4 means a
    // column-31 code of 4 is bit 0.
    double pred = (data[59] < 0.5?
        (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) (data[31]))?(
            (data[22] < 0.0011458334047347307?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]))?(
                    (data[1] < 937.5?
                        -0.09592083f : (
                        -0.09631778f))) : (
                    (data[37] < 4995.0?
                        -0.0958836f : (
                        -0.096223556f)))) : (
                -0.09673025f))) : (
            0.093901366f)) : (
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[33]))?(
            0.09720449f) : (
            0.12095958f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)131, (byte)252, (byte)28, (byte)218, (byte)95, (byte)222, (byte)255, (byte)255, (byte)159, (byte)33};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)63, (byte)111, (byte)183, (byte)254, (byte)255, (byte)7};
  /**
   * Read with offset 0 for column 33, on the right branch only.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)1, (byte)0, (byte)72, (byte)4, (byte)152, (byte)192, (byte)66, (byte)18, (byte)96};
}
