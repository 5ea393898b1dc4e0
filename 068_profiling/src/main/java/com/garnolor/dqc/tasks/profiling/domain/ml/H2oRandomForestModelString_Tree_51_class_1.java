/*
 * Scores one tree for one class. Column 42 chooses between two subtrees, each of which uses a byte
 * set for a categorical test, and every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_1 {
  static final double score0(double[] data) {
    // Example: data[42]=120, data[8]=10, data[37]=300 and a column 47 code in GRPSPLIT1 return 1.
    // With data[8]=5 the result is 0 whatever the other columns hold.
    double   pred =     (data[ 42 ] < 99.91606140136719)?(! GenModel.bitSetContains( GRPSPLIT0, 0, (int) data[ 33 ] )?0.000000f:(data[ 11 ] < 9.500000)?(data[ 55 ] < 0.500000)?(data[ 16 ] < 0.01562500186264515)?(data[ 54 ] < 0.500000)?(data[ 29 ] < 0.05000000447034836)?(data[ 27 ] < 0.5250000357627869)?0.000000f:(data[ 37 ] < 500.500000)?(data[ 5 ] < 9.063227653503418)?0.000000f:(data[ 24 ] < 0.486238569021225)?1.000000f:0.000000f:0.000000f:0.000000f:1.000000f:0.000000f:(data[ 16 ] < 0.0625000074505806)?(data[ 23 ] < 0.5000000596046448)?(data[ 0 ] < 370.500000)?1.000000f:0.000000f:0.000000f:0.000000f:0.000000f):(data[ 8 ] < 8.000000)?0.000000f:(data[ 37 ] < 294.000000)?0.000000f:(! GenModel.bitSetContains( GRPSPLIT1, 0, (int) data[ 47 ] )?0.000000f:1.000000f);
    return pred;
  }
  /**
   * Byte set read by bitSetContains for the column 33 test; a value outside it ends at 0
   * immediately.
   */
  public static final byte [] GRPSPLIT0 = new byte[] {
      1, 0, 0, 0, 
  };
  public static final byte [] GRPSPLIT1 = new byte[] {
      1, 0, 0, 0, 
  };
}
