/*
 * Scores one feature row through a fixed tree whose root compares column 24 with a threshold. The
 * left subtree combines column-31, column-32, column-47 and column-49 bitsets with thresholds on
 * columns 5, 41 and 9. Its right part repeats the shape and bitsets of the column-31 branch in the
 * _19 and _6 classes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_22 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[24] of 0.7441 or more, or NaN, returns 0.10046761 at once. Every left leaf lies
    // between -0.09608 and -0.09569, so whichever left path a row takes, the score changes only
    // slightly. Column 5 at 15.5388 chooses between the column-47 bitset with offset 1 and the
    // data[9] < 44 test.
    double pred = (data[24] < 0.7441407442092896?
        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[31]))?(
            (data[5] < 15.538800239562988?
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[47]))?(
                    (data[41] < 17.5?
                        -0.09607973f : (
                        -0.09587244f))) : (
                    (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) (data[49]))?(
                        -0.095864356f) : (
                        -0.095719896f)))) : (
                (data[9] < 44.0?
                    (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[47]))?(
                        -0.0957819f) : (
                        -0.095832765f)) : (
                    -0.09598644f))))) : (
            (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[31]))?(
                (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) (data[32]))?(
                    (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) (data[31]))?(
                        -0.09571454f) : (
                        -0.09571449f))) : (
                    -0.09570453f))) : (
                -0.095690794f)))) : (
        0.10046761f));
    return pred;
  }

  /**
   * Holds the same bytes as GRPSPLIT0 in the _6 class and GRPSPLIT1 in the _19 class.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)253, (byte)231, (byte)231, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)252, (byte)3};
  /**
   * Differs in its last byte from GRPSPLIT1 in the _6 class, although both are used with offset 1
   * on column 47.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)159, (byte)245, (byte)91, (byte)63, (byte)255, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)253, (byte)255, (byte)191};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)255, (byte)222, (byte)191, (byte)191, (byte)255, (byte)1};
  /**
   * GRPSPLIT4 to GRPSPLIT6 hold the same bytes as the arrays of those names in the _19 and _6
   * classes.
   */
  public static final byte[] GRPSPLIT4 = new byte[] {(byte)53, (byte)248, (byte)176, (byte)210, (byte)15, (byte)128, (byte)15, (byte)74, (byte)134, (byte)31, (byte)2};
  public static final byte[] GRPSPLIT5 = new byte[] {(byte)61, (byte)178, (byte)29, (byte)222, (byte)95, (byte)182, (byte)255, (byte)252, (byte)143, (byte)61};
  public static final byte[] GRPSPLIT6 = new byte[] {(byte)13, (byte)255, (byte)191, (byte)247, (byte)7, (byte)255, (byte)247, (byte)254, (byte)247, (byte)191, (byte)1};
}
