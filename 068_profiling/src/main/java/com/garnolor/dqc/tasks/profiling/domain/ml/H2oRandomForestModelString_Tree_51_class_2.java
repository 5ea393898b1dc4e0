/*
 * Scores one tree for one class with four byte sets and tests column 31 twice. If column 31 is in
 * GRPSPLIT0, the method returns 1 at once. Otherwise columns 33, 8 and 47 gate a chain of numeric
 * tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_2 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested with offset argument 20 and GRPSPLIT3 with 0, though both tests read
    // column 31. A column 33 code outside GRPSPLIT1, or a column 8 value of 5.5 or more, gives 0.
    double   pred =     (! GenModel.bitSetContains( GRPSPLIT0, 20, (int) data[ 31 ] )?(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 33 ] )?0.000000f:(data[ 8 ] < 5.500000)?(! GenModel.bitSetContains( GRPSPLIT2, 0, (int) data[ 47 ] )?(data[ 7 ] < 1.1689302921295166)?0.000000f:(data[ 23 ] < 0.0625000074505806)?(data[ 2 ] < 714.500000)?(data[ 57 ] < 0.500000)?(data[ 11 ] < 3.500000)?1.000000f:(data[ 23 ] < 0.0031250002793967724)?(! GenModel.bitSetContains( GRPSPLIT3, 0, (int) data[ 31 ] )?0.000000f:(data[ 1 ] < 258.500000)?0.000000f:1.000000f):0.000000f:1.000000f:1.000000f:0.000000f:1.000000f):0.000000f):1.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 32, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT2 = new byte[] {
      0, 0, 64, -128, 
  };
  public static final byte [] GRPSPLIT3 = new byte[] {
      1, 0, 0, 0, 
  };
}
