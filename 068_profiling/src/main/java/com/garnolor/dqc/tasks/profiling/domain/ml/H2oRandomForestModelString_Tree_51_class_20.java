/*
 * Scores one tree for one class. A column 31 code in the nine-byte GRPSPLIT0 returns 1; otherwise
 * a chain of numeric tests reaches 1 on only one path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_20 {
  static final double score0(double[] data) {
    // That path needs, among other tests, column 43 below 87.25, column 4 at least 2156.5, column
    // 0 below 81347.5 and column 39 below 49.5.
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 16, (int) data[ 31 ] )?(data[ 43 ] < 87.24888610839844)?(data[ 4 ] < 2156.500000)?0.000000f:(data[ 9 ] < 22.500000)?0.000000f:(data[ 22 ] < 0.0007416931330226362)?0.000000f:(data[ 2 ] < 2009.000000)?0.000000f:(data[ 0 ] < 81347.500000)?(data[ 39 ] < 49.500000)?1.000000f:0.000000f:0.000000f:0.000000f:1.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      79, -95, -3, 101, -15, -65, 123, 16, 2, 
  };
}
