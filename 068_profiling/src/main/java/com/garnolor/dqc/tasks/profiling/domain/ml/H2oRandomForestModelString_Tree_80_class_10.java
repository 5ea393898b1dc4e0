/*
 * Scores a row with one decision tree that returns exactly 0.0 or 1.0. data[26] below 0.18408206
 * leads to a deep chain that scores 1.0 only in a narrow case. Larger data[26] scores 1.0 when
 * data[1] is below 305.5 and data[6] below 43.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_10 {
  static final double score0(double[] data) {
    // The two data[4] tests nest, so the deep chain needs data[4] below 150.5 (say 100). It then
    // needs a truncated data[48] in GRPSPLIT0, data[5] below 15.226545, data[42] below 94.065369
    // and data[30] at least 0.95000011 for 1.0. data[4] = 500 already returns 0.0.
    double pred = (
      data[26] < 0.18408206F ?
        (
          data[4] < 1098.5F ?
            (
              data[4] < 150.5F ?
                (
                  GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
                    (
                      data[5] < 15.226545F ?
                        (
                          data[42] < 94.065369F ?
                            (
                              data[30] < 0.95000011F ?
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
          data[1] < 305.5F ?
            (
              data[6] < 43.5F ?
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
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0};
}
