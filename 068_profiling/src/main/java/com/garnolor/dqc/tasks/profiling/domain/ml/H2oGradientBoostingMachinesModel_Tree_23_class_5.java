/*
 * Scores one feature row through a fixed tree. The integer-cast column-47 code is tested against
 * four of the five bitsets below, all with offset 0. Those tests are mixed with thresholds on
 * columns 16 and 37, a column-31 bitset, and an exact test on column 6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_5 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A column-47 code found in GRPSPLIT0 returns 0.09558053 at once. Column 16 is split at
    // 0.00195 and then at 0.01365. Between those values, only a data[6] of exactly 16 gives
    // 0.10102993; any other value, NaN included, gives -0.09598388.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47]))?(
        (data[16] < 0.0019531252328306437?
            (data[37] < 4995.0?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]))?(
                    -0.097776026f) : (
                    (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[31]))?(
                        -0.096573025f) : (
                        -0.09570962f)))) : (
                -0.09801392f)) : (
            (data[16] < 0.0136489886790514?
                (data[6] != 16.0?
                    -0.09598388f : (
                    0.10102993f)) : (
                (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[47]))?(
                    -0.09602805f) : (
                    (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[47]))?(
                        0.0f) : (
                        -0.09602017f))))))))) : (
        0.09558053f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)4, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)119, (byte)180, (byte)127, (byte)255, (byte)30};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)239, (byte)247, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)252, (byte)3};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)125, (byte)247, (byte)15, (byte)0};
  /**
   * Read only when the code is in GRPSPLIT3. A non-member here yields the leaf 0.0 and a member
   * yields -0.09602017.
   */
  public static final byte[] GRPSPLIT4 = new byte[] {(byte)127, (byte)247, (byte)15, (byte)0};
}
