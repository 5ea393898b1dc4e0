/*
 * Scores one feature row through a fixed tree whose root compares column 6 for exact equality with
 * 8. The left side tests columns 56 and 39 and the bitsets for columns 47, 48 and 49. The right
 * side splits on column 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_2 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A NaN in data[6] makes != true and takes the left branch, unlike the < tests, which send NaN
    // right. When data[6] is exactly 8, column 2 alone decides: 83 gives -0.09674855 and 84 gives
    // 0.09734221.
    double pred = (data[6] != 8.0?
        (data[56] < 0.5?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48]))?(
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]))?(
                    (data[39] < 12.5?
                        -0.095977776f : (
                        -0.10012252f))) : (
                    (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[49]))?(
                        -0.09665539f) : (
                        0.07710046f))))) : (
                0.09527307f)) : (
            0.09877444f)) : (
        (data[2] < 83.5?
            -0.09674855f : (
            0.09734221f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)130, (byte)66, (byte)152, (byte)150};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)127, (byte)255, (byte)223, (byte)242, (byte)255, (byte)31};
  /**
   * Used with offset 1 on column 49, and reached only after the column-47 code is found in
   * GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)113, (byte)251, (byte)237, (byte)103, (byte)7};
}
