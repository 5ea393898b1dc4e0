/*
 * Scores a row with one decision tree whose leaves are 0.0, 0.5, 0.9166667 and 1.0. A truncated
 * data[48] in GRPSPLIT0 returns 1.0, and data[11] of 7 or more returns 0.0. data[39] then picks
 * either a chain of three bit-set tests or a single data[23] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_7 {
  static final double score0(double[] data) {
    // Examples with data[11] = 3: data[39] = 10 gives 0.5 when data[23] is at least 0.54687506,
    // and 0.0 below that. With data[39] = 2 and all three set tests passed, data[68] = 1 gives
    // 1.0, and data[68] = 0 with data[29] = 0.01 gives 0.9166667.
    double pred = (
      !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
        (
          data[11] < 7.0F ?
            (
              data[39] < 5.5F ?
                (
                  GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[34] ) ?
                    (
                      GenModel.bitSetContains( GRPSPLIT2, 0,(int)data[31] ) ?
                        (
                          GenModel.bitSetContains( GRPSPLIT3, 0,(int)data[48] ) ?
                            (
                              data[68] < 0.5F ?
                                (
                                  data[29] < 0.050000004F ?
                                    (
                                      0.9166667F
                                    )
                                    :
                                    (
                                      0.0F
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
                  data[23] < 0.54687506F ?
                    (
                      0.0F
                    )
                    :
                    (
                      0.5F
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
          1.0F
        )
    );
    return pred;
  }
  /**
   * Root set, tested negated on the truncated data[48]: members return 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 64, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0};
  /**
   * Tests data[48] again after GRPSPLIT0 has already missed; a miss here returns 0.0.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0};
}
