/*
 * Scores 1.0 only when data[7] < 1.0045 holds and (int) data[31] is found in GRPSPLIT0, read from
 * bit offset 26. Any other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_8 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( !GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[ 31 ]) ? 0.0f : 1.0f ) :
                             0.0f );
    return pred;
  }
  /**
   * Eight-byte set; bit 0 corresponds to integer value 26.
   */
  public static final byte[] GRPSPLIT0 = { 3, 0, 6, 0,    // 0x00060003
                                           0, 0, 56, 1,    // 0x01380000
      };
}
