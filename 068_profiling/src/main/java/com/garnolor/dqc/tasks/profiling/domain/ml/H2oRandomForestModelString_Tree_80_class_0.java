/*
 * Scores a row with one decision tree that returns exactly 0.0 or 1.0. The root splits on whether
 * data[11] equals exactly 10. Other values go through data[50], data[9] and further thresholds,
 * with one GRPSPLIT0 check on data[48]. The value 10 goes through data[53], data[25] and a
 * GRPSPLIT1 check on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_0 {
  static final double score0(double[] data) {
    // Because the root uses !=, a NaN data[11] counts as not 10. Examples: data[11] = 10, data[53]
    // = 0 and data[25] = 0.3 give 1.0. data[11] = 4, data[50] = 1, data[6] = 20 and data[16] = 0.2
    // give 1.0. data[11] = 4, data[50] = 0, data[9] = 50 and data[28] = 0.6 then need data[27] at
    // least 0.9531251 and data[12] at least 9.5 for 1.0.
    double pred = (
      data[11] != 10.0F ?
        (
          data[50] < 0.5F ?
            (
              data[9] < 44.5F ?
                (
                  GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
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
                  data[28] < 0.4804688F ?
                    (
                      1.0F
                    )
                    :
                    (
                      data[11] < 30.5F ?
                        (
                          data[27] < 0.9531251F ?
                            (
                              0.0F
                            )
                            :
                            (
                              data[12] < 9.5F ?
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
                          0.0F
                        )
                    )
                )
            )
            :
            (
              data[6] < 13.5F ?
                (
                  0.0F
                )
                :
                (
                  data[16] < 0.085937515F ?
                    (
                      data[1] < 3101.0F ?
                        (
                          data[7] < 2.0873756F ?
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
                          1.0F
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
          data[53] < 0.5F ?
            (
              data[25] < 0.24218753F ?
                (
                  GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[47] ) ?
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
                  1.0F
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
   * Tested on the truncated data[48] when data[9] is below 44.5; membership alone gives 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 1, 0};
  /**
   * Tested on the truncated data[47] in the data[11] = 10 branch when data[25] is below
   * 0.24218753; membership gives 1.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 32, 0, 0};
}
