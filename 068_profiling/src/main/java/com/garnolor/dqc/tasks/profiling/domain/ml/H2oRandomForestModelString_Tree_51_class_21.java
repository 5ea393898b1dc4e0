/*
 * Scores one tree for one class. Column 73 at 0.5 separates a deep branch tested on columns 2, 35,
 * 41, 76, 29, 47, 37 and 39 from a short branch on column 32. The leaves are 0, 0.33333334 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_21 {
  static final double score0(double[] data) {
    // Example: data[73]=1, a column 32 code outside GRPSPLIT2 and data[2]=100 give 0.33333334; a
    // column 32 code inside the set gives 1.
    double   pred =     (data[ 73 ] < 0.500000)?(data[ 2 ] < 55.500000)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 35 ] )?0.000000f:(data[ 41 ] < 33.500000)?0.000000f:(data[ 76 ] < 0.500000)?(data[ 29 ] < 0.5000000596046448)?0.000000f:(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 47 ] )?0.000000f:(data[ 37 ] < 42.000000)?0.000000f:(data[ 39 ] < 71.000000)?1.000000f:0.000000f):0.000000f):(data[ 75 ] < 0.500000)?0.000000f:1.000000f:(! GenModel.bitSetContains( GRPSPLIT2, 0, (int) data[ 32 ] )?(data[ 2 ] < 55.500000)?1.000000f:0.33333334f:1.000000f );
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT2 = new byte[] {
      0, 64, 0, 0, 
  };
}
