/*
 * Scores one feature row through a fixed tree whose root splits on column 5. The left side tests
 * column 27 and then the column-31 and column-32 bitsets. The right side tests column 42 and the
 * column-47 bitset, then columns 23, 10 and 30. The three arrays below are only read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_16 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // With data[5] = 3 and data[27] = 0.5 the row returns 0.10095972 without any bitset lookup.
    // With data[5] = 5 and data[42] = 99 the row goes right twice and returns -0.09769636.
    double pred = (data[5] < 4.556636333465576?
        (data[27] < 0.4423828721046448?
            (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[31]))?(
                -0.09583986f) : (
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[32]))?(
                    -0.095713794f) : (
                    -0.095699996f)))) : (
            0.10095972f)) : (
        (data[42] < 98.89666748046875?
            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]))?(
                -0.10370576f) : (
                (data[23] < 0.9843751192092896?
                    (data[10] < 1.5?
                        -0.095929846f : (
                        -0.09592458f)) : (
                    (data[30] < 0.5156250596046448?
                        -0.09586973f : (
                        0.07745377f)))))) : (
            -0.09769636f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)239, (byte)255, (byte)255, (byte)215, (byte)255, (byte)255, (byte)191, (byte)247, (byte)255, (byte)3};
  /**
   * Used with offset 0 on column 32, and reached only when the column-31 code is in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)253, (byte)252, (byte)255, (byte)254, (byte)255, (byte)255, (byte)255, (byte)254, (byte)13};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)255, (byte)249, (byte)255, (byte)255, (byte)7};
}
