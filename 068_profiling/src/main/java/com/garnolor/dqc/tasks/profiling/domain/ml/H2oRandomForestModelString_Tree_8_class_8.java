/*
 * Returns 1.0 when data[85] is not below 0.5 (NaN included); otherwise it returns 1.0 only if
 * data[44]'s category is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_8 {
  static final double score0(double[] data) {
    double pred = (float) ((!( data[85] < 0.5f) ? 1.0f : (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ? 0.0f : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, -50, 5, 0, };
}
