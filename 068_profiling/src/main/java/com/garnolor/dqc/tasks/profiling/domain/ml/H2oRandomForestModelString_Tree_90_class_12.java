/*
 * Returns 0.8888889 only when data[35]'s category is in GRPSPLIT0, data[6] is not below 39 and
 * data[23] is below 0.00977; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_12 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (data[6] < 39.0f ? 0.0f : (data[23] < 0.009765625931322575f ? 0.8888889f : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
}
