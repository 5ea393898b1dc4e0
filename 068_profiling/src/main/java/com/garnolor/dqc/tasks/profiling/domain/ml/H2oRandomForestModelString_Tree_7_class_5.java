/*
 * Scores a row with a small tree. A truncated data[48] in GRPSPLIT0 gives 1.0. Otherwise 1.0 needs
 * data[30] at least 0.998047, data[11] at least 12.5 and data[28] below 0.50000006, and every
 * other path gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_5 {
  static final double score0(double[] data) {
    double pred = (
      !GenModel.bitSetContains( GRPSPLIT0, 0,(int)data[48] ) ?
        (
          data[30] < 0.998047F ?
            (
              0.0F
            )
            :
            (
              data[11] < 9.5F ?
                (
                  0.0F
                )
                :
                (
                  data[28] < 0.50000006F ?
                    (
                      data[11] < 12.5F ?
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
   * Root set; the negated test means members return 1.0 directly.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 16, 0, 0, 0};
}
