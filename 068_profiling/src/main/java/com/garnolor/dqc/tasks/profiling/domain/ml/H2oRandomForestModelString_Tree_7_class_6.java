/*
 * Returns 0.0 only when the truncated data[48] is outside the one-byte GRPSPLIT0 (tested with
 * offset 32) and data[65] and data[66] are both below 0.5; every other path returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_7_class_6 {
  static final double score0(double[] data) {
    double pred = (
      GenModel.bitSetContains( GRPSPLIT0, 32,(int)data[48] ) ?
        (
          1.0F
        )
        :
        (
          data[65] < 0.5F ?
            (
              data[66] < 0.5F ?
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
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1};
}
