/*
 * Scores one feature row by descending a fixed binary tree written as nested conditional
 * expressions. Numeric columns are compared with thresholds, and integer-cast codes from columns
 * 31, 32, 35, 47 and 48 are looked up in the byte-array bitsets declared below. score0 only reads
 * these arrays and keeps no state of its own, so calls need no setup and no particular order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_14 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // Reads columns up to index 48, so data needs at least 49 entries. A NaN fails every < test
    // and goes right. Example: data[39] = 5 passes 5 < 6.5, fails 5 < 4.5, and returns
    // -0.120662615 without any bitset lookup.
    double pred = (data[39] < 6.5?
        (data[39] < 4.5?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47]))?(
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[35]))?(
                    -0.10648442f) : (
                    -0.095704116f))) : (
                (!GenModel.bitSetContains(GRPSPLIT2, 3, (int) (data[31]))?(
                    (data[2] < 2679.0?
                        -0.09588068f : (
                        -0.0966554f))) : (
                    (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[32]))?(
                        -0.10371851f) : (
                        0.06604898f)))))) : (
            -0.120662615f)) : (
        (data[37] < 956.5?
            (data[40] != 4.0?
                (data[2] < 14.5?
                    (data[37] < 36.5?
                        -0.0059240162f : (
                        0.09542483f)) : (
                    (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[48]))?(
                        -0.07265353f) : (
                        0.04098911f)))) : (
                0.0989985f)) : (
            0.13276574f))));
    return pred;
  }

  /**
   * Used with offset 0, so the truncated column-47 value is the bit index.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)239, (byte)255, (byte)254, (byte)255, (byte)31};
  /**
   * Used with offset 1, so a column-35 code of 9 is looked up as bit 8.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)255, (byte)239, (byte)255, (byte)255, (byte)119, (byte)251, (byte)187, (byte)255};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)151, (byte)252, (byte)62, (byte)255, (byte)124, (byte)254, (byte)255, (byte)255, (byte)254, (byte)33};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)255, (byte)181, (byte)127, (byte)255, (byte)127, (byte)252, (byte)255, (byte)255, (byte)255, (byte)255, (byte)31};
  public static final byte[] GRPSPLIT4 = new byte[] {(byte)254, (byte)143, (byte)245, (byte)127};
}
