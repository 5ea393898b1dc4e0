/*
 * Returns 1 when data[48]'s code is in GRPSPLIT0 or data[47]'s code, offset by 41, is in
 * GRPSPLIT1, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_19 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)-128};
  /**
   * Looked up with offset 41, so data[47] is compared relative to 41 rather than 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
  static final double score0(double[] data) {
    double pred = (double)(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(GenModel.bitSetContains(GRPSPLIT1, 41, (int)data[47])?1.0F:0.0F));
    return pred;
  }
}
