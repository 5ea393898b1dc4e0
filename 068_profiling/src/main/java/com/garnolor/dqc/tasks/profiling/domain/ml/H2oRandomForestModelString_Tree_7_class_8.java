/*
 * Scores a row with a threshold-only decision tree whose leaves are 0.0, 0.962963 and 1.0.
 * data[11] of 5 or more returns 0.0 on both sides of the data[38] root, and nothing is stored
 * between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_8 {
  static final double score0(double[] data) {
    // Traced with data[11] below 5: data[38] of 126.5 or more returns 0.962963 when data[7] is
    // below 1.0541246. Below 126.5 the path needs data[6] below 5.5, data[82] below 0.5, data[2]
    // below 223.5 and data[5] at least 4.4611096. It then gives 1.0 only for data[38] from 26.5 up
    // to 126.5, so data[38] = 50 scores 1.0 and 20 scores 0.0.
    double pred = (
      data[38] < 126.5F ?
        (
          data[11] < 5.0F ?
            (
              data[6] < 5.5F ?
                (
                  data[82] < 0.5F ?
                    (
                      data[2] < 223.5F ?
                        (
                          data[5] < 4.4611096F ?
                            (
                              0.0F
                            )
                            :
                            (
                              data[38] < 26.5F ?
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
          data[11] < 5.0F ?
            (
              data[7] < 1.0541246F ?
                (
                  0.962963F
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
}
