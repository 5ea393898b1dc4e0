/*
 * Scores one feature row through a fixed tree. Column 75 sends high values to a positive leaf.
 * Otherwise column 5 is split three times and then leads to bitsets on columns 31, 47 and 49 or to
 * thresholds on columns 71, 39 and 9. The index 75 means data must hold at least 76 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_21 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // Column 5 is compared at 8.113, 5.918 and 5.649 in turn. So data[5] = 5.7 fails only the last
    // test and returns -0.11008382. A value of 7 fails the second test and reaches the column-47
    // GRPSPLIT1 lookup, and then GRPSPLIT2 on column 49 if the code is absent.
    double pred = (data[75] < 0.5?
        (data[5] < 8.113272666931152?
            (data[5] < 5.918161392211914?
                (data[5] < 5.649199485778809?
                    (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) (data[31]))?(
                        -0.09765301f) : (
                        0.103323646f)) : (
                    -0.11008382f)) : (
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]))?(
                    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[49]))?(
                        -0.103885405f) : (
                        0.08761889f))) : (
                    0.080268435f)))) : (
            (data[71] < 0.5?
                (data[39] < 17.5?
                    (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[47]))?(
                        -0.09596545f) : (
                        -0.09571507f)) : (
                    (data[9] < 30.5?
                        -0.096402764f : (
                        -0.09608469f)))) : (
                -0.09688731f)))) : (
        0.09851291f));
    return pred;
  }

  /**
   * Used with offset 4, so a column-31 code of 12 is bit 8, the lowest bit of the second byte.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)195, (byte)255, (byte)55, (byte)255, (byte)122, (byte)254, (byte)239, (byte)247, (byte)246, (byte)105};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)1, (byte)0, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)254, (byte)251, (byte)223, (byte)63};
  /**
   * Used with offset 1 on column 47, only when data[71] is below 0.5 and data[39] is below 17.5.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)191, (byte)185, (byte)86, (byte)191, (byte)255, (byte)3};
}
