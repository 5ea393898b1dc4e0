/*
 * Evaluates a small 0/1 tree on fdata, branching first on whether fdata[11] equals 13.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_5 {
  static final double score0(double[] fdata) {
    // Example: fdata[11]=13, fdata[28]=0.2 and fdata[16]=0.01 yield 1.0 without reading fdata[37].
    double pred = ((fdata[ 11 ] != 13.0F) ? (fdata[ 10 ] < 0.5F) ? 
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? 0.0F : 
            (fdata[ 5 ] < 11.66990852355957F) ? 0.0F : 1.0F ) : 0.0F : ((fdata[ 28 ] < 0.5000000596046448F) ? 
            (fdata[ 16 ] < 0.003906250465661287F) ? (fdata[ 37 ] < 157.5F) ? 0.0F : 1.0F : 1.0F : 0.0F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,4,0,0};
}
