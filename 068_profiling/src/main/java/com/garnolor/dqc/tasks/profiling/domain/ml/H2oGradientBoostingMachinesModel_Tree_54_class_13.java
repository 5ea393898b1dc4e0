/*
 * Returns one tree score built from four bit-set lookups and a few thresholds. When data[6] is not
 * exactly 17.0, data[47] in GRPSPLIT0 picks between two subtrees with only negative leaves. One
 * subtree uses data[48] in GRPSPLIT1 and data[33] in GRPSPLIT2; the other uses data[42], data[71],
 * data[5] and data[41]. When data[6] is 17.0, data[47] in GRPSPLIT3 alone decides, and its hit is
 * the only positive leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_13 {
  static final double score0(double[] data) {
    // A NaN in data[6] counts as not 17.0, because != is true for NaN, so it never reaches the
    // GRPSPLIT3 test.
    double pred = (data[6] != 17.0
                       ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
                              ? (!hex.genmodel.GenModel.bitSetContains(
                                     GRPSPLIT1, 0, (int)data[48])
                                     ? -0.09567402f
                                     : (!hex.genmodel.GenModel.bitSetContains(
                                            GRPSPLIT2, 1, (int)data[33])
                                             ? -0.09565643f
                                             : -0.095652536f))
                              : (data[42] < 99.90406799316406
                                       ? (data[71] < 0.5 ? (data[5] < 15.226545333862305
                                                                   ? -0.09565793f
                                                                   : -0.09565374f)
                                                         : (data[41] < (float)15.5 ? -0.0956643f
                                                                                   : -0.095653966f))
                                       : -0.09565789f))
                       : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])
                                ? -0.09565597f
                                : 0.09568318f));
    return pred;
  }
  /**
   * (44 + 7) / 8 = 6 bytes, indices 0 to 5.
   */
  public static final byte[] GRPSPLIT0 = new byte[(44 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)127;
    GRPSPLIT0[1] = (byte)255;
    GRPSPLIT0[2] = (byte)255;
    GRPSPLIT0[3] = (byte)252;
    GRPSPLIT0[4] = (byte)255;
    GRPSPLIT0[5] = (byte)27;
  }


  public static final byte[] GRPSPLIT1 = new byte[(32 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)126;
    GRPSPLIT1[1] = (byte)255;
    GRPSPLIT1[2] = (byte)255;
    GRPSPLIT1[3] = (byte)255;
  }


  /**
   * (71 + 7) / 8 = 9 bytes, indices 0 to 8.
   */
  public static final byte[] GRPSPLIT2 = new byte[(71 + 7) / 8];
  static {
    GRPSPLIT2[0] = (byte)255;
    GRPSPLIT2[1] = (byte)255;
    GRPSPLIT2[2] = (byte)251;
    GRPSPLIT2[3] = (byte)255;
    GRPSPLIT2[4] = (byte)255;
    GRPSPLIT2[5] = (byte)255;
    GRPSPLIT2[6] = (byte)239;
    GRPSPLIT2[7] = (byte)251;
    GRPSPLIT2[8] = (byte)7;
  }


  public static final byte[] GRPSPLIT3 = new byte[(4 * 8 + 7) / 8];
  static {
    GRPSPLIT3[0] = (byte)1;
    GRPSPLIT3[1] = (byte)0;
    GRPSPLIT3[2] = (byte)0;
    GRPSPLIT3[3] = (byte)0;
  }

}
