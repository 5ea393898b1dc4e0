/*
 * Computes one tree score from a feature row, with data[47] deciding at two levels. Its membership
 * in GRPSPLIT0 picks the root branch, and deeper down its membership in GRPSPLIT1 chooses between
 * a negative leaf and a data[3] split. The other root branch depends only on data[49] in
 * GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_18 {
  static final double score0(double[] data) {
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
                       ? (data[16] < (float)0.0322265662252903
                              ? (data[42] < 99.90406799316406
                                     ? (data[10] != 2.0
                                            ? (data[58] < 0.5 ? -0.09566052f : -0.09566194f)
                                            : (data[2] < 892.5 ? -0.09565647f : -0.09566401f))
                                     : -0.09571764f)
                              : (!hex.genmodel.GenModel.bitSetContains(
                                     GRPSPLIT1, 0, (int)data[47])
                                    ? -0.09566991f
                                    : (data[3] < 64.5 ? 0.09010868f : 0.03639337f)))
                       : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])
                             ? -0.011595892f
                             : 0.061109554f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[(4 * 8 + 7) / 8];
  static {
    // Only indices 1 to 3 are assigned here; index 0 keeps the zero that every new byte array
    // starts with.
    GRPSPLIT0[1] = (byte)22;
    GRPSPLIT0[2] = (byte)2;
    GRPSPLIT0[3] = (byte)0;
  }


  public static final byte[] GRPSPLIT1 = new byte[(4 * 8 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)1;
    GRPSPLIT1[1] = (byte)0;
    GRPSPLIT1[2] = (byte)0;
    GRPSPLIT1[3] = (byte)0;
  }


  /**
   * (5 * 8 + 7) / 8 gives 5 bytes, one more than each of the two sets above.
   */
  public static final byte[] GRPSPLIT2 = new byte[(5 * 8 + 7) / 8];
  static {
    GRPSPLIT2[0] = (byte)5;
    GRPSPLIT2[1] = (byte)10;
    GRPSPLIT2[2] = (byte)0;
    GRPSPLIT2[3] = (byte)32;
    GRPSPLIT2[4] = (byte)1;
  }

}
