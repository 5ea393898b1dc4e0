/*
 * Scores one feature row with a tree rooted at a lookup of data[31] in GRPSPLIT0 with offset
 * argument 26. A hit leads only to two positive leaves, split by data[44] in GRPSPLIT3. A miss
 * leads only to negative leaves, chosen by data[10], data[5], data[4], data[37] and data[8] and by
 * lookups of data[47] in GRPSPLIT1 and data[48] in GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_8 {
  static final double score0(double[] data) {
    // The root lookup alone fixes the sign of the result, so any change to GRPSPLIT0 moves rows
    // between the positive and negative halves.
    double pred =
        (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31])
                ? (data[10] != 2.0
                          ? (data[5] < 15.226545333862305
                                   ? (!hex.genmodel.GenModel.bitSetContains(
                                          GRPSPLIT1, 1, (int)data[47])
                                           ? (data[8] < (float)7.5 ? -0.09565932f : -0.09566379f)
                                           : (!hex.genmodel.GenModel.bitSetContains(
                                                  GRPSPLIT2, 0, (int)data[48])
                                                      ? -0.095656246f
                                                      : -0.09565437f))
                                   : (data[4] < (float)4273.5
                                            ? (data[37] < (float)937.5 ? -0.09565328f : -0.09565265f)
                                            : -0.09565731f))
                          : (data[37] < (float)937.5 ? -0.09565643f : -0.095664755f))
                : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[44])
                          ? 0.0956586f
                          : 0.09566148f));
    return pred;
  }
  /**
   * (58 + 7) / 8 = 8 bytes, indices 0 to 7.
   */
  public static final byte[] GRPSPLIT0 = new byte[(58 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)3;
    GRPSPLIT0[1] = (byte)0;
    GRPSPLIT0[2] = (byte)6;
    GRPSPLIT0[3] = (byte)0;
    GRPSPLIT0[4] = (byte)0;
    GRPSPLIT0[5] = (byte)0;
    GRPSPLIT0[6] = (byte)56;
    GRPSPLIT0[7] = (byte)1;
  }


  public static final byte[] GRPSPLIT1 = new byte[(48 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)191;
    GRPSPLIT1[1] = (byte)249;
    GRPSPLIT1[2] = (byte)219;
    GRPSPLIT1[3] = (byte)127;
    GRPSPLIT1[4] = (byte)255;
    GRPSPLIT1[5] = (byte)15;
  }


  /**
   * (32 + 7) / 8 = 4 bytes.
   */
  public static final byte[] GRPSPLIT2 = new byte[(32 + 7) / 8];
  static {
    GRPSPLIT2[0] = (byte)255;
    GRPSPLIT2[1] = (byte)215;
    GRPSPLIT2[2] = (byte)119;
    GRPSPLIT2[3] = (byte)127;
  }


  public static final byte[] GRPSPLIT3 = new byte[(4 * 8 + 7) / 8];
  static {
    GRPSPLIT3[0] = (byte)0;
    GRPSPLIT3[1] = (byte)198;
    GRPSPLIT3[2] = (byte)4;
    GRPSPLIT3[3] = (byte)0;
  }

}
