/*
 * Scores one feature row with a tree rooted at data[0] < 601.5. The lower side splits on data[30],
 * data[0], data[2], data[4] and data[1] and holds every positive leaf. The upper side tests
 * data[20] and then looks up the same data[47] value in GRPSPLIT0, GRPSPLIT1 and GRPSPLIT2 in
 * turn. Each later lookup is reached only when the one before finds the value, and one leaf on
 * that chain is exactly 0.0f.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_10 {
  static final double score0(double[] data) {
    // Example: data[0] = 400, data[30] = 0.7 and data[1] = 250 pass 400 < 601.5 and fail 0.7 <
    // 0.52 and 250 < 190.5. With 0.7 < 0.9963 the call returns 0.08292747f.
    double pred = (data[0] < (float)601.5
                       ? (data[30] < 0.5214844346046448
                              ? (data[0] < (float)300.5
                                     ? -0.095686615f
                                     : (data[2] < (float)305.5 ? (data[4] < (float)385.5
                                                                        ? -0.09565642f
                                                                        : -0.095656194f)
                                                               : -0.09565267f))
                              : (data[1] < (float)190.5
                                       ? 0.08103792f
                                       : (data[30] < 0.9962674379348755 ? 0.08292747f : -0.09567886f)))
                       : (data[20] < 0.1523437649011612
                                ? (!hex.genmodel.GenModel.bitSetContains(
                                          GRPSPLIT0, 0, (int)data[47])
                                          ? -0.09565428f
                                          : (!hex.genmodel.GenModel.bitSetContains(
                                                 GRPSPLIT1, 0, (int)data[47])
                                                    ? 0.0f
                                                    : (!hex.genmodel.GenModel.bitSetContains(
                                                           GRPSPLIT2, 0, (int)data[47])
                                                               ? -0.09565234f
                                                               : -0.09565945f)))
                                : -0.09575218f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[(6 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)239;
    GRPSPLIT0[1] = (byte)255;
    GRPSPLIT0[2] = (byte)115;
    GRPSPLIT0[3] = (byte)255;
    GRPSPLIT0[4] = (byte)255;
    GRPSPLIT0[5] = (byte)15;
  }


  public static final byte[] GRPSPLIT1 = new byte[(6 * 8 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)239;
    GRPSPLIT1[1] = (byte)255;
    GRPSPLIT1[2] = (byte)119;
    GRPSPLIT1[3] = (byte)255;
    GRPSPLIT1[4] = (byte)255;
    GRPSPLIT1[5] = (byte)15;
  }


  /**
   * (5 * 8 + 7) / 8 = 5 bytes, one fewer than each of the two sets above.
   */
  public static final byte[] GRPSPLIT2 = new byte[(5 * 8 + 7) / 8];
  static {
    GRPSPLIT2[0] = (byte)239;
    GRPSPLIT2[1] = (byte)255;
    GRPSPLIT2[2] = (byte)119;
    GRPSPLIT2[3] = (byte)255;
    GRPSPLIT2[4] = (byte)3;
  }

}
