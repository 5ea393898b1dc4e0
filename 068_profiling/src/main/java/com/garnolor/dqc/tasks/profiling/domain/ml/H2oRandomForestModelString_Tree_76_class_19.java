/*
 * Returns 1.0 or 0.0 from two set-membership tests on the integer-truncated values of data[48] and
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_19 {
  static final double score0(double[] data) {
    // A NaN in data[47] casts to level 0.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ( (!(GenModel.bitSetContains(GRPSPLIT1, 41, (int) data[47])) ? (float) 0.0 : (float) 1.0)) : (float) 1.0);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,0,0,-128};
  public static final byte[] GRPSPLIT1 = {1};
}
