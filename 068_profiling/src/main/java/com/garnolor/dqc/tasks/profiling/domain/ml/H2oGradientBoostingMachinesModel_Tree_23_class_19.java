/*
 * Scores one feature row through a fixed tree. A one-byte bitset on column 49 sends members to a
 * positive leaf. Non-members are sorted by column-31 and column-32 bitsets and by thresholds on
 * columns 5, 27 and 2. The left-side leaves lie close together, between -0.09622 and -0.09569, so
 * those paths move the score very little.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_19 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // Column 31 is tested three times, with offsets 1 in GRPSPLIT1, 0 in GRPSPLIT4 and 1 in
    // GRPSPLIT6. The same column-31 value is therefore checked at different bit positions along
    // one path. Column 5 is split at 15.2265 and then at 8.1937, so data[5] = 10 lands in the
    // column-47 GRPSPLIT2 test.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) (data[49]))?(
        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[31]))?(
            (data[5] < 15.226545333862305?
                (data[5] < 8.193704605102539?
                    (data[27] < 0.9140626192092896?
                        -0.09594601f : (
                        -0.09577881f)) : (
                    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]))?(
                        -0.096223965f) : (
                        -0.0958809f)))) : (
                (data[2] < 4855.5?
                    (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[47]))?(
                        -0.09579102f) : (
                        -0.09579335f)) : (
                    -0.09605189f))))) : (
            (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[31]))?(
                (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) (data[32]))?(
                    (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) (data[31]))?(
                        -0.09571454f) : (
                        -0.095714495f))) : (
                    -0.09570453f))) : (
                -0.09569078f))))) : (
        0.0973308f));
    return pred;
  }

  /**
   * A single byte with offset 33 spans the eight codes from 33 to 40.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)1};
  /**
   * Holds the same bytes as GRPSPLIT0 in the _22 and _6 classes.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)253, (byte)231, (byte)231, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)252, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)126, (byte)255, (byte)221, (byte)255};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)255, (byte)158, (byte)191, (byte)191, (byte)223, (byte)1};
  /**
   * GRPSPLIT4, GRPSPLIT5 and GRPSPLIT6 hold the same bytes as the arrays of those names in the _22
   * and _6 classes. Editing one copy leaves the others unchanged.
   */
  public static final byte[] GRPSPLIT4 = new byte[] {(byte)53, (byte)248, (byte)176, (byte)210, (byte)15, (byte)128, (byte)15, (byte)74, (byte)134, (byte)31, (byte)2};
  public static final byte[] GRPSPLIT5 = new byte[] {(byte)61, (byte)178, (byte)29, (byte)222, (byte)95, (byte)182, (byte)255, (byte)252, (byte)143, (byte)61};
  public static final byte[] GRPSPLIT6 = new byte[] {(byte)13, (byte)255, (byte)191, (byte)247, (byte)7, (byte)255, (byte)247, (byte)254, (byte)247, (byte)191, (byte)1};
}
