/*
 * Scores one tree for one class. Column 3 below 1563.5 leads to a byte-set test on column 33 and
 * then columns 14 and 5; otherwise columns 25 and 14 decide. The leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_22 {
  static final double score0(double[] data) {
    // A column 33 code outside GRPSPLIT0 gives 0 before any numeric test.
    double   pred =     (data[ 3 ] < 1563.500000)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 33 ] )?0.000000f:(data[ 14 ] < 0.3203125298023224)?(data[ 5 ] < 68.57609558105469)?0.000000f:1.000000f:1.000000f):(data[ 25 ] < 0.2304687798023224)?(data[ 14 ] < 0.4726563096046448)?0.000000f:1.000000f:1.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
}
