/*
 * Scores a row with one threshold-only decision tree returning exactly 0.0 or 1.0. data[11] below
 * 32.5 returns 0.0 at once, and a NaN data[11] fails that test and goes on to the deeper splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_12 {
  static final double score0(double[] data) {
    // For data[11] at least 32.5: data[50] at 0.5 or more is scored by data[37] alone, where 528
    // or more gives 1.0. Otherwise 1.0 needs data[24] below 0.50000006, data[9] below 55.5, and
    // either data[30] below 0.62500006 or data[1] at least 886.5.
    double pred = (
      data[11] < 32.5F ?
        (
          0.0F
        )
        :
        (
          data[50] < 0.5F ?
            (
              data[24] < 0.50000006F ?
                (
                  data[9] < 55.5F ?
                    (
                      data[30] < 0.62500006F ?
                        (
                          1.0F
                        )
                        :
                        (
                          data[1] < 886.5F ?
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
                :
                (
                  0.0F
                )
            )
            :
            (
              data[37] < 528.0F ?
                (
                  0.0F
                )
                :
                (
                  1.0F
                )
            )
        )
    );
    return pred;
  }
}
