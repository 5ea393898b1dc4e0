/*
 * Scores a feature row with a tree whose root is a membership test of data[31] in GRPSPLIT0 with
 * offset argument 23, and a hit returns a positive leaf at once. Otherwise data[9] and data[12]
 * split the row. The data[12] < 5.5 side looks up data[49] in GRPSPLIT1 and then data[47] in
 * GRPSPLIT2, while the other side ends on data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_4 {
  static final double score0(double[] data) {
    // For data[9] below 3.5, only the exact value 2.0 gives the positive leaf, so 1.0 and 3.0 both
    // return -0.09572374f.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])
                       ? (data[9] < 3.5
                              ? (data[9] != 2.0 ? -0.09572374f : 0.07642663f)
                              : (data[12] < (float)5.5
                                       ? (!hex.genmodel.GenModel.bitSetContains(
                                             GRPSPLIT1, 0, (int)data[49])
                                                ? (!hex.genmodel.GenModel.bitSetContains(
                                                       GRPSPLIT2, 0, (int)data[47])
                                                           ? -0.09566851f
                                                           : -0.09566784f)
                                                : 0.05870201f)
                                       : (data[7] < 3.3815484046936035 ? 0.09117985f : -0.0956586f)))
                       : 0.09631615f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[(7 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)133;
    GRPSPLIT0[1] = (byte)0;
    GRPSPLIT0[2] = (byte)0;
    GRPSPLIT0[3] = (byte)0;
    GRPSPLIT0[4] = (byte)0;
    GRPSPLIT0[5] = (byte)0;
    GRPSPLIT0[6] = (byte)13;
  }


  public static final byte[] GRPSPLIT1 = new byte[(4 * 8 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)0;
    GRPSPLIT1[1] = (byte)0;
    GRPSPLIT1[2] = (byte)144;
    GRPSPLIT1[3] = (byte)0;
  }


  /**
   * (48 + 7) / 8 = 6 bytes.
   */
  public static final byte[] GRPSPLIT2 = new byte[(48 + 7) / 8];
  static {
    GRPSPLIT2[0] = (byte)255;
    GRPSPLIT2[1] = (byte)239;
    GRPSPLIT2[2] = (byte)215;
    GRPSPLIT2[3] = (byte)254;
    GRPSPLIT2[4] = (byte)254;
    GRPSPLIT2[5] = (byte)15;
  }

}
