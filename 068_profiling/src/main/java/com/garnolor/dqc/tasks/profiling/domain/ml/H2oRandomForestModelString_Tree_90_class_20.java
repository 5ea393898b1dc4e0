/*
 * Returns 1.0 when data[35]'s category, checked from bit offset 12, is in GRPSPLIT0, and
 * 0.0011560693 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_20 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) ? 0.0011560693f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 107, -5, -65, 91, -33, 127, -113, 41, };
}
