/*
 * Returns 1.0 only when data[11] equals exactly 8 and the truncated data[49] is in the one-byte
 * GRPSPLIT0, tested with offset 33; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_19 {
  static final double score0(double[] data) {
    double pred = (
      data[11] != 8.0F ?
        (
          0.0F
        )
        :
        (
          GenModel.bitSetContains( GRPSPLIT0, 33,(int)data[49] ) ?
            (
              1.0F
            )
            :
            (
              0.0F
            )
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1};
}
