/*
 * Scores a row with one decision tree returning exactly 0.0 or 1.0. data[57] at 0.5 or more
 * returns 1.0. Otherwise the truncated data[48] picks, via GRPSPLIT0, between a subtree led by
 * data[39] and data[0] and one banded on data[9] and data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_2 {
  static final double score0(double[] data) {
    // Member-branch examples, each with data[7] below 1.2524253: data[9] = 10 gives 0.0, 20 gives
    // 1.0, 30 depends on GRPSPLIT2 membership of data[31], and 40 gives 0.0. In the non-member
    // branch, data[39] of 750.5 or more gives 1.0. Below that, data[0] under 72035 needs data[7]
    // at least 1.1689303 and data[56] at least 0.5. Larger data[0] needs data[25] below
    // 0.015625001, GRPSPLIT1 membership of data[46] and data[4] below 325162.
    double pred = (
      data[57] < 0.5F ?
        (
          !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
            (
              data[39] < 750.5F ?
                (
                  data[0] < 72035.0F ?
                    (
                      data[7] < 1.1689303F ?
                        (
                          0.0F
                        )
                        :
                        (
                          data[56] < 0.5F ?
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
                      data[25] < 0.015625001F ?
                        (
                          GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[46] ) ?
                            (
                              data[4] < 325162.0F ?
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
                        :
                        (
                          0.0F
                        )
                    )
                )
                :
                (
                  1.0F
                )
            )
            :
            (
              data[9] < 17.5F ?
                (
                  0.0F
                )
                :
                (
                  data[7] < 1.2524253F ?
                    (
                      data[9] < 23.5F ?
                        (
                          1.0F
                        )
                        :
                        (
                          data[9] < 35.0F ?
                            (
                              GenModel.bitSetContains( GRPSPLIT2, 0,(int)data[31] ) ?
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
   * Tested negated on the truncated data[48]: non-members take the data[39] subtree and members
   * take the data[9] bands.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 64, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0};
}
