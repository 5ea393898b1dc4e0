/*
 * Returns 0.95348835, widened from float to double, when the truncated data[47] is in the bitset,
 * and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_11 {
  static final double score0(double [] data) {
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? 0.0f 
              : 0.95348835f)
           );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)0, (byte)16, (byte)0};
}
