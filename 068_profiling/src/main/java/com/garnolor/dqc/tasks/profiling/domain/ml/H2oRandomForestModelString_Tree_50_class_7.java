/*
 * Scores one tree for one class and returns 0 or 1. Two byte sets serve as categorical tests, one
 * on column 44 and one on column 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_7 {
  static final double score0(double[] data) {
    // Only inputs whose column 44 code is in GRPSPLIT0 go further. The (int) cast truncates, so a
    // value of 3.7 tests code 3.
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 44 ] )?0.000000f:(data[ 71 ] < 0.500000)?(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 49 ] )?(data[ 67 ] < 0.500000)?(data[ 1 ] < 443.500000)?0.000000f:(data[ 28 ] < 0.9062501192092896)?0.000000f:(data[ 7 ] < 1.6031043529510498)?0.000000f:(data[ 1 ] < 781.500000)?0.000000f:1.000000f:1.000000f:1.000000f):(data[ 5 ] < 15.226545333862305)?0.000000f:1.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      0, 0, 32, 0, 
  };
}
