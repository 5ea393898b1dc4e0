/*
 * Returns 1 exactly when the truncated value of column 44 is a member of GRPSPLIT0, and 0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_8 {
  static final double score0(double[] data) {
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 44 ] )?0.000000f:1.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      0, -50, 7, 0, 
  };
}
