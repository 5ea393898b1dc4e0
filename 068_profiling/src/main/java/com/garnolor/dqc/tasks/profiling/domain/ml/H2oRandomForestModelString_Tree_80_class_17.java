/*
 * Scores a row with one decision tree whose leaves are 0.0, 0.2, 0.22222222, 0.44444445 and 1.0.
 * data[11] equal to exactly 15 is scored by data[96] and data[9] alone. Other rows return 1.0 when
 * data[13] is 0.5 or more, and otherwise go on to the long chain.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_17 {
  /**
   * The array must reach index 96 when data[11] is 15, and index 48 for the deep chain, or
   * ArrayIndexOutOfBoundsException is thrown.
   */
  static final double score0(double[] data) {
    // The != 15 root and the later data[11] below 15.5 test together leave a thin band: 15.3
    // passes both and goes on, 16 returns 0.44444445, and exactly 15 goes right. Further in, a
    // data[48] member of GRPSPLIT0 gives 1.0, and data[1] at 4252.5 or more gives 0.22222222.
    // data[43] at 99.285721 or more gives 0.2 when data[11] is at least 6.5.
    double pred = (
      data[11] != 15.0F ?
        (
          data[13] < 0.5F ?
            (
              data[9] < 17.5F ?
                (
                  data[12] < 1.5F ?
                    (
                      data[11] < 15.5F ?
                        (
                          !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
                            (
                              data[1] < 4252.5F ?
                                (
                                  GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[31] ) ?
                                    (
                                      data[41] < 20.0F ?
                                        (
                                          data[43] < 99.285721F ?
                                            (
                                              data[25] < 0.50000006F ?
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
                                              data[11] < 6.5F ?
                                                (
                                                  0.0F
                                                )
                                                :
                                                (
                                                  0.2F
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
                                  0.22222222F
                                )
                            )
                            :
                            (
                              1.0F
                            )
                        )
                        :
                        (
                          0.44444445F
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
              1.0F
            )
        )
        :
        (
          data[96] < 0.5F ?
            (
              data[9] < 34.0F ?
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
  /**
   * Negated test on the truncated data[48]: members return 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 4, 1, 0, 0};
  /**
   * Tested on the truncated data[31] once data[1] is below 4252.5; a miss returns 0.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0};
}
