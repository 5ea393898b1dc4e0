/*
 * Returns 1.0 when the integer code of data[45] is in the GRPSPLIT0 set, otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_8 {
  static final double score0(double[] data) {
    // The (int) cast truncates the double, and a NaN becomes 0.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])?1.0f:0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {32,-44,7,0,};
}
