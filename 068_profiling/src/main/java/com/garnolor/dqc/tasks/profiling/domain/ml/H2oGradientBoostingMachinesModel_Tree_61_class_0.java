/*
 * Scores a row through one fixed tree with a single bit-set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_0 {
  static final double score0(double[] data) {
    // If data[22] is 0.00558 or more, or NaN, the result is 0.08853746. A data[9] of at least 52.5
    // with data[2] below 446.5 gives -0.09582197.
    double pred = (data[22]<0.005578150041401386) ? ((data[9]<52.5) ? ((data[10]<2.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ? ((data[9]<42.5) ? -0.09565504F : 0.054555573F) : 0.09410161F) : 0.08680183F) : ((data[2]<446.5) ? -0.09582197F : 0.09228704F)) : 0.08853746F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {33,20,80,71,89,1};
}
