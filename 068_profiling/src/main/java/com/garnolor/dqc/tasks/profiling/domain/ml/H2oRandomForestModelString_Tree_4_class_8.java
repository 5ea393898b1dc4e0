/*
 * Returns 1 when d[45], truncated to int, is in the GRPSPLIT0 bit set under
 * GenModel.bitSetContains with bit offset 0; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_8 {
  public static final byte[] GRPSPLIT0 = {32,-44,7,0};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])?    1.0f:    0.0f);
    return pred;
  }
}
