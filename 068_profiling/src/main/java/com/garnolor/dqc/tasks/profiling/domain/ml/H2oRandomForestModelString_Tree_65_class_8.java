/*
 * Scores 1.0 only when data[1] < 28.5 holds and (int) data[44] is in GRPSPLIT0. Every other row
 * scores 0.0, including a row with NaN in data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_8 {
  static final double score0(double[] data) {
    double pred = (       (data[ 1 ] < 28.5f) ?
                             ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 44 ]) ? 0.0f : 1.0f ) :
                             0.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, -114, 7, 0,    // 0x00078e00
      };
}
