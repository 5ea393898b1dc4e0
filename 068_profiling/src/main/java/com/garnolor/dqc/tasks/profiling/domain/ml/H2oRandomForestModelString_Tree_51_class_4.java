/*
 * Scores one tree for one class. A column 58 value of 0.5 or more returns 1 at once. Below that,
 * column 2 chooses between 0 and byte-set tests on columns 32 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_4 {
  static final double score0(double[] data) {
    // Column 31 is checked against the seven-byte GRPSPLIT1, with offset argument 23, only when
    // column 39 is below 9.5. A column 11 value of exactly 3 returns 0.
    double   pred =     (data[ 58 ] < 0.500000)?(data[ 2 ] < 55.500000)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 32 ] )?0.000000f:(data[ 39 ] < 9.500000)?(! GenModel.bitSetContains( GRPSPLIT1, 23, (int) data[ 31 ] )?0.000000f:1.000000f):(data[ 11 ] != 3.000000)?(data[ 60 ] < 0.500000)?(data[ 43 ] < 92.500000)?(data[ 7 ] < 1.06873619556427)?(data[ 36 ] < 12.000000)?0.000000f:1.000000f:1.000000f:0.000000f:1.000000f:0.000000f):0.000000f:1.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 4, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      -123, 0, 0, 0, 0, 0, 12, 
  };
}
