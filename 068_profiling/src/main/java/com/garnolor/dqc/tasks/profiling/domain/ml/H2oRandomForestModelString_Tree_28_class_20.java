/*
 * Returns 1.0 when the int level of data[35] is in GRPSPLIT0, read with offset 12. Any other level
 * gets 0.0011560693, including levels outside the set's 64-bit range.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_20 {
  static final double score0(double[] data) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[ 35]))? 1.0f : 0.0011560693f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {107, -5, -65, 91, -33, 127, -113, 41};
}
