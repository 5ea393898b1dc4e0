/*
 * Scores a row with one threshold-only decision tree whose leaves are 0.0, 0.6363636, 0.78571427
 * and 1.0, with data[11] equal to exactly 9 handled in a separate branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_11 {
  static final double score0(double[] data) {
    // Traced: data[11] = 9 gives 0.78571427 when data[53] is below 0.5, and 0.0 otherwise. For
    // other rows, data[50] at 0.5 or more gives 1.0 when data[6] is below 13.5. With data[50]
    // below 0.5, the 0.6363636 leaf needs data[9] below 17.5, data[28] at least 0.5507813,
    // data[25] below 0.50000006, data[16] below 0.031250004 and data[30] at least 0.50000006.
    double pred = (
      data[11] != 9.0F ?
        (
          data[50] < 0.5F ?
            (
              data[9] < 17.5F ?
                (
                  data[28] < 0.5507813F ?
                    (
                      0.0F
                    )
                    :
                    (
                      data[25] < 0.50000006F ?
                        (
                          data[16] < 0.031250004F ?
                            (
                              data[30] < 0.50000006F ?
                                (
                                  0.0F
                                )
                                :
                                (
                                  0.6363636F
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
              data[6] < 13.5F ?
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
          data[53] < 0.5F ?
            (
              0.78571427F
            )
            :
            (
              0.0F
            )
        )
    );
    return pred;
  }
}
