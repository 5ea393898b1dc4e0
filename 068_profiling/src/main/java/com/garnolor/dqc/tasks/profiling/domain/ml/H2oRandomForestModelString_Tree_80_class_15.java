/*
 * Scores a row with one decision tree whose leaves are 0.0, 0.5, 0.8, 0.8333333 and 1.0. data[11]
 * equal to exactly 7 is scored only through a GRPSPLIT2 check on data[33] and the data[1] and
 * data[2] thresholds. Every other row needs data[50] below 0.5 to score above 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_15 {
  static final double score0(double[] data) {
    // Examples: data[11] = 7 with data[33] in GRPSPLIT2 and data[1] = 1000 gives 1.0 for data[2] =
    // 500 and 0.8 for data[2] = 900. For other data[11], a data[44] member of GRPSPLIT0 gives 1.0
    // at once. Non-members need data[7] at least 1.878638 and data[28] below 0.53125006. After
    // that, data[71] below 0.5 uses GRPSPLIT1 and data[74], giving 0.8333333 or 1.0. Larger
    // data[71] gives 1.0, except 0.5 when data[23] is below 0.0047593373 and data[37] is at least
    // 500.5.
    double pred = (
      data[11] != 7.0F ?
        (
          data[50] < 0.5F ?
            (
              !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[44] ) ?
                (
                  data[7] < 1.878638F ?
                    (
                      0.0F
                    )
                    :
                    (
                      data[28] < 0.53125006F ?
                        (
                          data[71] < 0.5F ?
                            (
                              GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[47] ) ?
                                (
                                  data[74] < 0.5F ?
                                    (
                                      0.8333333F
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
                              data[23] < 0.0047593373F ?
                                (
                                  data[37] < 500.5F ?
                                    (
                                      1.0F
                                    )
                                    :
                                    (
                                      0.5F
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
          GenModel.bitSetContains( GRPSPLIT2, 0,(int)data[33] ) ?
            (
              data[1] < 2990.5F ?
                (
                  data[2] < 892.5F ?
                    (
                      1.0F
                    )
                    :
                    (
                      0.8F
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
    );
    return pred;
  }
  /**
   * Negated test on the truncated data[44]: members return 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 64, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 32, 1};
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 64};
}
