/*
 * Gives 0.9375 only when data[7] < 1.0045, data[8] < 9 and (int) data[48] is in GRPSPLIT0. Every
 * other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_19 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( data[ 8 ] < 9.0f ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48 ]) ? 0.0f : 0.9375f ) : 0.0f ) :
                             0.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 32, 0, -128,    // 0x80002000
      };
}
