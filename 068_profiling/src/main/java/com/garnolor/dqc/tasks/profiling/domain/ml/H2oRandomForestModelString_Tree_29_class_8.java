/*
 * Returns 1 when data[32], truncated to an int, is in the GRPSPLIT0 bit set with bit offset 22,
 * and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_8 {
  static final double score0(double[] data) {
    double pred = ( GenModel.bitSetContains(GRPSPLIT0,  22, (int)data[32]) ? 1.0f : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    3, 0, 5, 0, 0, 0, 0, 126, 
  };
}
