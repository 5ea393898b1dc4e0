/*
 * Evaluates one decision tree on fdata whose leaves are 0.0, 1.0 or 0.75, reached through nested
 * numeric thresholds and one bit-set test on fdata[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_1 {
  static final double score0(double[] fdata) {
    // Example for the 0.75 leaf: fdata[2]=500 lies in [429, 714.5) and fdata[5]=8 is not below
    // 6.97.
    double pred = ((fdata[ 28 ] < 0.0791015699505806F) ? (fdata[ 37 ] < 4985.0F) ? 
        (fdata[ 4 ] < 2200.5F) ? (fdata[ 7 ] < 1.0019402503967285F) ? 
            (fdata[ 28 ] < 0.0482025183737278F) ? (fdata[ 53 ] < 0.5F) ? 
                (fdata[ 41 ] < 20.0F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 44 ])? 0.0F : 
                    (fdata[ 30 ] < 0.9500001072883606F) ? 0.0F : 
                        (fdata[ 2 ] < 714.5F) ? (fdata[ 2 ] < 429.0F) ? 0.0F : (fdata[ 5 ] < 6.970132827758789F) ? 0.0F : 0.75F : 0.0F ) : 0.0F : 1.0F : 1.0F : 0.0F : 0.0F : 
            (fdata[ 52 ] < 0.5F) ? 0.0F : 1.0F : 0.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
}
