/*
 * Returns 1.0 exactly when GenModel.bitSetContains finds the int-truncated fdata[32] in GRPSPLIT0
 * at offset 22, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_8 {
  static final double score0(double[] fdata) {
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 22, (int)fdata[ 32 ])? 0.0F : 1.0F ));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {3,0,5,0,0,0,0,126};
}
