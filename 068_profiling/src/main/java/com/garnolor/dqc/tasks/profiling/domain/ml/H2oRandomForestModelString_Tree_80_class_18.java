/*
 * Scores a row with one decision tree returning exactly 0.0 or 1.0. data[87] at 0.5 or more, or a
 * truncated data[48] in GRPSPLIT0, returns 1.0. Otherwise 1.0 needs data[39] at least 109.5,
 * data[41] below 49.5, and either GRPSPLIT1 membership of data[47] or data[16] at least
 * 0.031250004.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_18 {
  static final double score0(double[] data) {
    double pred = (
      data[87] < 0.5F ?
        (
          !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
            (
              data[39] < 109.5F ?
                (
                  0.0F
                )
                :
                (
                  data[41] < 49.5F ?
                    (
                      !GenModel.bitSetContains( GRPSPLIT1, 0,(int)data[47] ) ?
                        (
                          data[16] < 0.031250004F ?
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
          1.0F
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 8, 8, 0, 0};
  /**
   * Tested negated on the truncated data[47], so members skip the data[16] test and return 1.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 4, 0, 0};
}
