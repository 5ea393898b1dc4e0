/*
 * Scores one feature row through a fixed tree. Column 77 sends high values straight to a positive
 * leaf. Otherwise column 1 is split twice, and codes from columns 31 and 47 are checked against
 * the five bitsets below, which the method only reads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_17 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[77] of 0.5 or more returns 0.11169777. The column-47 code meets bitsets with offsets
    // 1 and 0, so one value maps to different bits. Code 8 is bit 7 of GRPSPLIT2 but bit 8 of
    // GRPSPLIT4.
    double pred = (data[77] < 0.5?
        (data[1] < 111.5?
            (data[1] < 99.5?
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[31]))?(
                    -0.09651816f) : (
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[31]))?(
                        -0.09572422f) : (
                        -0.095697924f)))) : (
                0.09232709f)) : (
            (data[43] < 99.88839721679688?
                (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[47]))?(
                    (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[47]))?(
                        -0.081811495f) : (
                        -0.046882886f))) : (
                    (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[47]))?(
                        0.0f) : (
                        -0.06577147f)))) : (
                -0.07475235f)))) : (
        0.11169777f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)153, (byte)230, (byte)231, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)253, (byte)3};
  /**
   * Reached only when the column-31 code is in GRPSPLIT0, and read with offset 0 where GRPSPLIT0
   * uses offset 1.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)253, (byte)251, (byte)181, (byte)82, (byte)2, (byte)164, (byte)158, (byte)88, (byte)141, (byte)13};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)93, (byte)18, (byte)161, (byte)144, (byte)146};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)127, (byte)155, (byte)241, (byte)216, (byte)219};
  /**
   * Checked only when the column-47 code is in GRPSPLIT2. A member here yields -0.06577147 and a
   * non-member yields the leaf 0.0.
   */
  public static final byte[] GRPSPLIT4 = new byte[] {(byte)191, (byte)253, (byte)94, (byte)111, (byte)125, (byte)1};
}
