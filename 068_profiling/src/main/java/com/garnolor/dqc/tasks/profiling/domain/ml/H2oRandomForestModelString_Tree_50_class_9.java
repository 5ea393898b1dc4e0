/*
 * Scores one tree for one class. It returns 1 only when column 44 is in GRPSPLIT0, column 71 is
 * below 0.5, column 7 lies in [3.319, 3.817) and column 12 is at least 6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_9 {
  static final double score0(double[] data) {
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 44 ] )?0.000000f:(data[ 71 ] < 0.500000)?(data[ 7 ] < 3.31892728805542)?0.000000f:(data[ 7 ] < 3.817206621170044)?(data[ 12 ] < 6.000000)?0.000000f:1.000000f:0.000000f:0.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
}
