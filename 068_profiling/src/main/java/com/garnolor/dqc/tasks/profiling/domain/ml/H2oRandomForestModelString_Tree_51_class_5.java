/*
 * Scores one tree for one class. A column 63 value of 0.5 or more, or a column 48 code in
 * GRPSPLIT0, returns 1; otherwise only one numeric path reaches 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_5 {
  static final double score0(double[] data) {
    // That path needs column 1 at 443.5 or more, and columns 27 and 64 each at 0.5 or more.
    double   pred =     (data[ 63 ] < 0.500000)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 48 ] )?(data[ 25 ] < 0.003906250465661287)?(data[ 23 ] < 0.007812500931322575)?(data[ 1 ] < 443.500000)?0.000000f:(data[ 27 ] < 0.5000000596046448)?0.000000f:(data[ 64 ] < 0.500000)?0.000000f:1.000000f:0.000000f:0.000000f:1.000000f):1.000000f;
    return pred;
  }
  public static final byte [] GRPSPLIT0 = new byte[] {
      16, 0, 0, 0, 
  };
}
