/*
 * Scores a row with one decision tree. A truncated data[48] in GRPSPLIT0 returns 1.0 at once, and
 * other rows are split mainly on data[11]: first by ranges, then, between 11 and 18.5, by the
 * exact values 12, 14 and 15. The leaves are 0.0, 0.8888889 and 1.0, and nothing is stored between
 * calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_3 {
  /**
   * The root reads data[48] and the deepest path reads data[55], so the array must be long enough
   * for the path taken, or ArrayIndexOutOfBoundsException is thrown.
   */
  static final double score0(double[] data) {
    // Examples: data[11] = 12 with data[23] = 0.5 and data[55] = 0 gives 1.0. data[11] = 15 with
    // data[48] in GRPSPLIT1 and data[37] = 300 gives 1.0. data[11] = 20 with data[37] = 400,
    // data[10] = 2 and data[50] = 0 gives 0.8888889. Values such as 13 or 16 reach the GRPSPLIT1
    // test and then the != 15 check, which returns 0.0. A NaN data[11] fails both < tests and
    // lands in the data[37] subtree.
    double pred = (
      !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
        (
          data[11] < 11.0F ?
            (
              0.0F
            )
            :
            (
              data[11] < 18.5F ?
                (
                  data[11] != 12.0F ?
                    (
                      data[11] != 14.0F ?
                        (
                          GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[48] ) ?
                            (
                              data[11] != 15.0F ?
                                (
                                  0.0F
                                )
                                :
                                (
                                  data[37] < 500.5F ?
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
                              0.0F
                            )
                        )
                        :
                        (
                          data[16] < 0.008437501F ?
                            (
                              0.0F
                            )
                            :
                            (
                              1.0F
                            )
                        )
                    )
                    :
                    (
                      data[23] < 0.7890626F ?
                        (
                          data[55] < 0.5F ?
                            (
                              1.0F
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
                  data[37] < 586.5F ?
                    (
                      data[10] < 1.5F ?
                        (
                          0.0F
                        )
                        :
                        (
                          data[37] < 423.5F ?
                            (
                              data[50] < 0.5F ?
                                (
                                  0.8888889F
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
            )
        )
        :
        (
          1.0F
        )
    );
    return pred;
  }
  /**
   * Root set, tested negated with offset 0: members return 1.0 and non-members go on to data[11].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 6, 0, 96 };
  /**
   * Tested on the same truncated data[48] a second time, only for data[11] in [11, 18.5) other
   * than 12 and 14; a miss returns 0.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0};
}
