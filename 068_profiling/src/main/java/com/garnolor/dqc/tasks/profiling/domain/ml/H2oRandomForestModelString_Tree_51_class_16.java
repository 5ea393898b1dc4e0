/*
 * Scores one tree for one class. Column 42 below 89.73 sends the input to byte-set tests on
 * columns 33 and 47; otherwise columns 8, 3 and 43 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_16 {
  static final double score0(double[] data) {
    // A column 33 code in GRPSPLIT0 returns 1 without checking column 47.
    double   pred =     (data[ 42 ] < 89.73410034179688)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 33 ] )?(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 47 ] )?0.000000f:1.000000f):1.000000f):(data[ 8 ] < 5.000000)?(data[ 3 ] < 42.500000)?(data[ 43 ] < 93.91741943359375)?0.000000f:1.000000f:1.000000f:0.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      8, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      0, 0, 8, 0, 
  };
}
