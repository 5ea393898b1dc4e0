/*
 * Scores one feature row with a fixed tree rooted at data[9] < 9.5. The lower side ends only in
 * negative leaves, chosen by data[39], data[5] and two lookups of the same data[31] value: first
 * in GRPSPLIT0 with offset argument 1, then, only on a hit, in GRPSPLIT1 with offset argument 0.
 * The upper side splits data[39] at 41.0 and 29.5 and holds every positive leaf, reached through
 * data[71], data[1], data[40], data[4] and data[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_21 {
  static final double score0(double[] data) {
    // Example: data[9] = 12, data[39] = 45, data[1] = 100, data[40] = 3 and data[4] = 500 give 12
    // ≥ 9.5, 45 ≥ 41.0, 100 < 333.5, 3 ≥ 2.5 and 500 < 968.5, which returns 0.09144396f. With
    // data[40] = 2 instead, the result is the small negative -0.0010493489f.
    double pred = (data[9] < 9.5
                       ? (data[39] < 49.0
                              ? (data[5] < 5.078125476837158
                                     ? (!hex.genmodel.GenModel.bitSetContains(
                                           GRPSPLIT0, 1, (int)data[31])
                                           ? -0.09566306f
                                           : (!hex.genmodel.GenModel.bitSetContains(
                                                 GRPSPLIT1, 0, (int)data[31])
                                                    ? -0.095653504f
                                                    : -0.09565274f))
                                     : -0.09577087f)
                              : -0.09798606f)
                       : (data[39] < 41.0
                              ? (data[39] < 29.5
                                     ? (data[71] < 0.5
                                            ? (data[27] < 0.01562500186264515 ? -0.095678665f
                                                                              : -0.09566428f)
                                            : 0.0372837f)
                                     : -0.096843034f)
                              : (data[1] < 333.5 ? (data[40] < 2.5 ? -0.0010493489f
                                                                   : (data[4] < 968.5 ? 0.09144396f
                                                                                      : 0.09579292f))
                                                 : (data[29] < 0.9335938692092896 ? 0.077795744f
                                                                                  : -0.09744924f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[(88 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)249;
    GRPSPLIT0[1] = (byte)255;
    GRPSPLIT0[2] = (byte)223;
    GRPSPLIT0[3] = (byte)255;
    GRPSPLIT0[4] = (byte)255;
    GRPSPLIT0[5] = (byte)255;
    GRPSPLIT0[6] = (byte)127;
    GRPSPLIT0[7] = (byte)191;
    GRPSPLIT0[8] = (byte)247;
    GRPSPLIT0[9] = (byte)255;
    GRPSPLIT0[10] = (byte)3;
  }


  /**
   * Both sets span (88 + 7) / 8 = 11 bytes, but the initialisers write different bit patterns into
   * them.
   */
  public static final byte[] GRPSPLIT1 = new byte[(88 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)61;
    GRPSPLIT1[1] = (byte)252;
    GRPSPLIT1[2] = (byte)255;
    GRPSPLIT1[3] = (byte)191;
    GRPSPLIT1[4] = (byte)175;
    GRPSPLIT1[5] = (byte)255;
    GRPSPLIT1[6] = (byte)255;
    GRPSPLIT1[7] = (byte)255;
    GRPSPLIT1[8] = (byte)255;
    GRPSPLIT1[9] = (byte)191;
    GRPSPLIT1[10] = (byte)6;
  }

}
