/*
 * Scores a row with one decision tree whose leaves are 0.0, 0.33333334, 0.5 and 1.0, and sends
 * data[11] equal to exactly 3 to its own subtree. Outside that subtree, only rows with data[50]
 * below 0.5 and data[71] at 0.5 or more can score above 0.0, using a GRPSPLIT0 check on data[47].
 * Inside it, data[73] must be below 0.5, and data[37], data[76] and data[40] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_14 {
  static final double score0(double[] data) {
    // Examples for data[11] = 3, data[73] = 0, data[37] = 100 and data[76] = 0: data[40] = 6 falls
    // in [5.5, 7) and gives 0.5, data[40] = 3 with data[7] = 1.0 gives 0.33333334, and data[40] =
    // 4 or 8 gives 0.0. For other data[11], a non-member of GRPSPLIT0 with data[39] below 546
    // gives 0.5 only when data[37] is at least 781.5 and data[12] is below 2.5.
    double pred = (
      data[11] != 3.0F ?
        (
          data[50] < 0.5F ?
            (
              data[71] < 0.5F ?
                (
                  0.0F
                )
                :
                (
                  GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[47] ) ?
                    (
                      1.0F
                    )
                    :
                    (
                      data[39] < 546.0F ?
                        (
                          data[37] < 781.5F ?
                            (
                              0.0F
                            )
                            :
                            (
                              data[12] < 2.5F ?
                                (
                                  0.5F
                                )
                                :
                                (
                                  0.0F
                                )
                            )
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
          data[73] < 0.5F ?
            (
              data[37] < 40.5F ?
                (
                  data[18] < 0.041484378F ?
                    (
                      data[6] < 4.5F ?
                        (
                          0.0F
                        )
                        :
                        (
                          1.0F
                        )
                    )
                    :
                    (
                      0.0F
                    )
                )
                :
                (
                  data[76] < 0.5F ?
                    (
                      data[40] < 5.5F ?
                        (
                          data[40] != 3.0F ?
                            (
                              0.0F
                            )
                            :
                            (
                              data[7] < 1.0687362F ?
                                (
                                  0.33333334F
                                )
                                :
                                (
                                  0.0F
                                )
                            )
                        )
                        :
                        (
                          data[40] < 7.0F ?
                            (
                              0.5F
                            )
                            :
                            (
                              0.0F
                            )
                        )
                    )
                    :
                    (
                      1.0F
                    )
                )
            )
            :
            (
              0.0F
            )
        )
    );
    return pred;
  }
  /**
   * Tested on the truncated data[47] once data[71] is at least 0.5; membership alone gives 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 32, 0};
}
