/*
 * Scores one input row with a fixed decision tree. A single nested conditional expression compares
 * entries of the feature array against float thresholds, or checks a truncated entry for
 * membership in one of the five static bit sets through GenModel.bitSetContains, and returns the
 * value of the leaf it reaches. No state changes between calls, so calls can come in any order.
 * The leaves are 0.0, 0.45454547, 0.6 and 1.0, so every result lies between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_21 {
  /**
   * The root reads data[74], so a null array throws NullPointerException and an array with fewer
   * than 75 entries throws ArrayIndexOutOfBoundsException before any other test runs. Each <
   * comparison is false for NaN, so a NaN entry always takes the right-hand branch; a NaN at
   * data[74] yields 0.6.
   */
  static final double score0(double[] data) {
    // Traced: data[74] of 0.5 or more returns 0.6 at once. With data[74] below 0.5 and data[73] at
    // 0.5 or more, data[10] decides: 1 gives 1.0 and 2 gives 0.0. The deep tests run only when
    // data[25] is also below 0.0039062505, and data[71] then picks the long left chain or the
    // short data[48] branch. In the long chain the single 1.0 leaf needs data[37] below 500.5 and
    // again at least 51, so 100 can reach it and 50 cannot. Each (int) cast truncates toward zero,
    // so 2.9 is looked up as 2 and NaN as 0.
    double pred = (
      data[74] < 0.5F ?
        (
          data[73] < 0.5F ?
            (
              data[25] < 0.0039062505F ?
                (
                  data[71] < 0.5F ?
                    (
                      GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[49] ) ?
                        (
                          GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[44] ) ?
                            (
                              data[37] < 500.5F ?
                                (
                                  data[30] < 0.3000000417F ?
                                    (
                                      GenModel.bitSetContains( GRPSPLIT2, 0,(int)data[47] ) ?
                                        (
                                          data[60] < 0.5F ?
                                            (
                                              data[29] < 0.50000006F ?
                                                (
                                                  0.0F
                                                )
                                                :
                                                (
                                                  GenModel.bitSetContains( GRPSPLIT3, 0,(int)data[33] ) ?
                                                    (
                                                      data[39] < 49.5F ?
                                                        (
                                                          data[41] < 20.0F ?
                                                            (
                                                              0.0F
                                                            )
                                                            :
                                                            (
                                                              data[11] < 2.5F ?
                                                                (
                                                                  0.0F
                                                                )
                                                                :
                                                                (
                                                                  data[37] < 51.0F ?
                                                                    (
                                                                      0.0F
                                                                    )
                                                                    :
                                                                    (
                                                                      1.0F
                                                                    )
                                                                )
                                                            )
                                                        )
                                                        :
                                                        (
                                                          0.0F
                                                        )
                                                    )
                                                    :
                                                    (
                                                      0.0F
                                                    )
                                                )
                                            )
                                            :
                                            (
                                              0.0F
                                            )
                                        )
                                        :
                                        (
                                          0.0F
                                        )
                                    )
                                    :
                                    (
                                      0.0F
                                    )
                                )
                                :
                                (
                                  0.0F
                                )
                            )
                            :
                            (
                              0.0F
                            )
                        )
                        :
                        (
                          0.0F
                        )
                    )
                    :
                    (
                      !GenModel.bitSetContains( GRPSPLIT4, 0,(int)data[48] ) ?
                        (
                          data[1] < 886.5F ?
                            (
                              0.45454547F
                            )
                            :
                            (
                              0.0F
                            )
                        )
                        :
                        (
                          data[7] < 1.5864054F ?
                            (
                              1.0F
                            )
                            :
                            (
                              0.0F
                            )
                        )
                    )
                )
                :
                (
                  0.0F
                )
            )
            :
            (
              data[10] < 1.5F ?
                (
                  1.0F
                )
                :
                (
                  0.0F
                )
            )
        )
        :
        (
          0.6F
        )
    );
    return pred;
  }
  /**
   * Tested with offset 0 against the truncated data[49] to enter the long chain under data[71]
   * below 0.5; a miss returns 0.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
  /**
   * Second step of that chain, on the truncated data[44]; a miss returns 0.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  /**
   * Checked on the truncated data[47] once data[37] and data[30] have passed; a miss returns 0.0.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0 };
  /**
   * Checked on the truncated data[33] only when data[29] is at least 0.50000006; a miss returns
   * 0.0.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0 };
  /**
   * Used in a negated test on the truncated data[48]. A non-member goes to data[1], where a value
   * below 886.5 gives 0.45454547. A member goes to data[7], where a value below 1.5864054 gives
   * 1.0.
   */
  public static final byte[] GRPSPLIT4 = new byte[] { 0, 32, 0, 0};
}
