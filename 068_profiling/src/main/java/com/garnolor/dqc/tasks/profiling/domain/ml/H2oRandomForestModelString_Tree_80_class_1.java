/*
 * Scores a row with one decision tree that handles data[11] equal to exactly 9 on its own. There,
 * data[53] of 0.5 or more gives 1.0, and otherwise data[9] below 11.5 gives 0.5. All other rows
 * score 1.0 only when data[4] lies from 3744.5 up to 5297.5, data[42] is at least 93.85965 and
 * data[52] is at least 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_1 {
  static final double score0(double[] data) {
    double pred = (
      data[11] != 9.0F ?
        (
          data[4] < 3744.5F ?
            (
              0.0F
            )
            :
            (
              data[4] < 5297.5F ?
                (
                  data[42] < 93.85965F ?
                    (
                      0.0F
                    )
                    :
                    (
                      data[52] < 0.5F ?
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
        :
        (
          data[53] < 0.5F ?
            (
              data[9] < 11.5F ?
                (
                  0.5F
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
    );
    return pred;
  }
}
