/*
 * Scores one feature row through a fixed tree whose root compares column 21 with a threshold. High
 * values go to a column-9 split with two positive leaves. Low values pass through column-31,
 * column-47, column-49 and column-32 bitsets and thresholds on columns 5, 41, 14 and 77. The right
 * half of that left subtree matches the column-31 branch of the _19 and _22 classes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_6 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[21] of 0.8857 or more yields 0.10425341 when data[9] < 44.5 and 0.01577066 otherwise.
    // On the left, data[5] at 15.2265 chooses between the GRPSPLIT1 and GRPSPLIT3 tests, both
    // offset 1 on column 47. Every leaf on this side lies between -0.09609 and -0.09569.
    double pred = (data[21] < 0.8857423067092896?
        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[31]))?(
            (data[5] < 15.226545333862305?
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[47]))?(
                    (data[41] < 17.5?
                        -0.09608239f : (
                        -0.09587228f))) : (
                    (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) (data[49]))?(
                        -0.0958644f) : (
                        -0.09571987f)))) : (
                (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[47]))?(
                    (data[14] < 0.1562500149011612?
                        -0.0958422f : (
                        -0.095701456f))) : (
                    (data[77] < 0.5?
                        -0.09571049f : (
                        -0.09570057f))))))) : (
            (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[31]))?(
                (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) (data[32]))?(
                    (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) (data[31]))?(
                        -0.09571453f) : (
                        -0.09571449f))) : (
                    -0.095704526f))) : (
                -0.09569079f)))) : (
        (data[9] < 44.5?
            0.10425341f : (
            0.01577066f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)253, (byte)231, (byte)231, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)252, (byte)3};
  /**
   * Differs in its last byte from GRPSPLIT1 in the _22 class, although both are used with offset 1
   * on column 47.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)159, (byte)245, (byte)91, (byte)63, (byte)255, (byte)1};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)253, (byte)255, (byte)191};
  /**
   * Reached only when data[5] is 15.2265 or more, or NaN.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)255, (byte)189, (byte)127, (byte)127, (byte)127, (byte)1};
  public static final byte[] GRPSPLIT4 = new byte[] {(byte)53, (byte)248, (byte)176, (byte)210, (byte)15, (byte)128, (byte)15, (byte)74, (byte)134, (byte)31, (byte)2};
  public static final byte[] GRPSPLIT5 = new byte[] {(byte)61, (byte)178, (byte)29, (byte)222, (byte)95, (byte)182, (byte)255, (byte)252, (byte)143, (byte)61};
  /**
   * GRPSPLIT4 to GRPSPLIT6 hold the same bytes as the arrays of those names in the _19 and _22
   * classes.
   */
  public static final byte[] GRPSPLIT6 = new byte[] {(byte)13, (byte)255, (byte)191, (byte)247, (byte)7, (byte)255, (byte)247, (byte)254, (byte)247, (byte)191, (byte)1};
}
