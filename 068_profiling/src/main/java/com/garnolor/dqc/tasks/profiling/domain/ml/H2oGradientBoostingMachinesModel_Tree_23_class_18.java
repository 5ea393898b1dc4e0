/*
 * Scores one feature row through a fixed tree whose root is a bitset test on column 49. It then
 * uses column 39 thresholds, column 47 bitsets and columns 8 and 43.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_18 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // The root uses offset 2, so a column-49 code of 2 is bit 0. Any code found there returns
    // 0.09827936. Otherwise column 39 is compared with 108 and, on the right, with 150.5. So a
    // value of 120 gives 0.075530864 and 200 gives -0.09592709.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) (data[49]))?(
        (data[39] < 108.0?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]))?(
                -0.100349456f) : (
                (!GenModel.bitSetContains(GRPSPLIT2, 7, (int) (data[47]))?(
                    (data[43] < 99.77679443359375?
                        -0.095918626f : (
                        -0.09644216f))) : (
                    (data[8] < 15.5?
                        0.07141295f : (
                        -0.0957158f)))))) : (
            (data[39] < 150.5?
                0.075530864f : (
                -0.09592709f))))) : (
        0.09827936f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)145, (byte)2, (byte)0, (byte)72};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)127, (byte)115, (byte)253, (byte)255, (byte)255, (byte)31};
  /**
   * Used with offset 7, so a column-47 code of 7 is bit 0.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)189, (byte)13, (byte)9, (byte)52, (byte)48};
}
