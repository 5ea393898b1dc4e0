/*
 * Scores one tree for one class. Column 10 below 0.5 leads to a byte-set test on column 49;
 * otherwise columns 8, 87, 9 and 7 lead to byte-set tests on columns 48 and 44. Every leaf is 0 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_18 {
  static final double score0(double[] data) {
    // The deepest 1 needs columns 48 and 44 both in their sets and column 8 exactly 5; any other
    // column 8 value gives 0 there.
    double   pred =     (data[ 10 ] < 0.500000)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 49 ] )?(data[ 39 ] < 105.500000)?0.000000f:1.000000f:1.000000f):(data[ 8 ] < 9.000000)?(data[ 87 ] < 0.500000)?(data[ 9 ] < 11.500000)?(data[ 7 ] < 1.0019402503967285)?(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 48 ] )?0.000000f:(! GenModel.bitSetContains( GRPSPLIT2, 0, (int) data[ 44 ] )?0.000000f:(data[ 8 ] != 5.000000)?0.000000f:1.000000f)):1.000000f:0.000000f:1.000000f:0.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      68, 2, 0, 32, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT2 = new byte[] {
      1, 0, 0, 0, 
  };
}
