/*
 * Scores one tree for one class with three byte sets. If column 31 is in GRPSPLIT0, the method
 * returns 1 at once. Otherwise columns 33 and 47 route the input through further numeric tests to
 * leaves of 0, 0.15151516, 0.6 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_14 {
  static final double score0(double[] data) {
    // Example: column 31 outside GRPSPLIT0, column 33 inside GRPSPLIT1, data[41]=30 and column 47
    // inside GRPSPLIT2 together give 1.
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 31 ] )?(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 33 ] )?0.000000f:(data[ 41 ] < 25.000000)?(data[ 71 ] < 0.500000)?0.000000f:(data[ 28 ] < 0.01562500186264515)?(data[ 39 ] < 18.500000)?0.600000f:0.000000f:0.000000f:(! GenModel.bitSetContains( GRPSPLIT2, 0, (int) data[ 47 ] )?(data[ 7 ] < 1.0436878204345703)?(data[ 11 ] < 15.500000)?(data[ 76 ] < 0.500000)?(data[ 30 ] < 0.5000000596046448)?(data[ 74 ] < 0.500000)?0.15151516f:0.000000f:0.000000f:1.000000f:0.000000f:0.000000f:1.000000f)):1.000000f );
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT2 hold the same bytes but are tested against different columns, 31 and
   * 47.
   */
  public static final byte [] GRPSPLIT0 = new byte[] {
      0, 0, 32, 0, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT2 = new byte[] {
      0, 0, 32, 0, 
  };
}
