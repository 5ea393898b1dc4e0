/*
 * Scores a one-split tree: the result is 0.95348835 when column 47, truncated to int, is in
 * GRPSPLIT0, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_11 {
  static final double score0(double[] data) {
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?0.0f:0.95348835f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
}
