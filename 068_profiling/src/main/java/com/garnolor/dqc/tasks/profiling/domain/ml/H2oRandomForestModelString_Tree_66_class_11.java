/*
 * Gives 0.962963 only when data[7] < 1.0045 holds, both near-one tests on data[28] and data[27]
 * fail, and (int) data[47] is in GRPSPLIT0. All other rows give 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_11 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( data[ 28 ] < 0.9853516817092896f ?
                               0.0f :
                               (       (data[ 27 ] < 0.9589844942092896f) ?
                                          0.0f :
                                          ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47 ]) ? 0.0f : 0.962963f ) ) ) :
                             0.0f );
    return pred;
  }
  /**
   * Four-byte set read at offset 0 by the data[47] split.
   */
  public static final byte[] GRPSPLIT0 = { 0, 0, 16, 0,    // 0x00100000
      };
}
