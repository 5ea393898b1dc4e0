/*
 * Scores a row with one decision tree returning exactly 0.0 or 1.0. It splits first on data[11]
 * below 1.5, then, for larger data[11], on the data[43] and data[42] thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_16 {
  static final double score0(double[] data) {
    // Examples: data[11] = 1 gives 1.0 when data[30] is at least 0.45898443 and data[79] is below
    // 0.5. For data[11] = 5, data[43] below 92.368866 is scored by GRPSPLIT0 membership of
    // data[47] alone. Otherwise data[42] below 99.904068 gives 1.0. Above that, 1.0 needs data[5]
    // below 8.1132727 plus either data[37] below 469.5 or data[16] below 0.031250004.
    double pred = (
      data[11] < 1.5F ?
        (
          data[30] < 0.45898443F ?
            (
              0.0F
            )
            :
            (
              data[79] < 0.5F ?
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
          data[43] < 92.368866F ?
            (
              GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[47] ) ?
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
              data[42] < 99.904068F ?
                (
                  1.0F
                )
                :
                (
                  data[5] < 8.1132727F ?
                    (
                      data[37] < 469.5F ?
                        (
                          1.0F
                        )
                        :
                        (
                          data[16] < 0.031250004F ?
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
            )
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-64, 0, 8, 0};
}
