/*
 * Returns 1 only when column 4 is below 569.5, column 33 is in GRPSPLIT0 and column 88 is at least
 * 0.5; every other input gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_19 {
  static final double score0(double[] data) {
    double   pred =     (data[ 4 ] < 569.500000)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 33 ] )?0.000000f:(data[ 88 ] < 0.500000)?0.000000f:1.000000f):0.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
}
