/*
 * Scores one decision tree on fdata. An fdata[41] of exactly 15.0 sends scoring to a one-test
 * branch on fdata[11]; every other value enters the deeper left subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_16 {
  static final double score0(double[] fdata) {
    // An fdata[42] in [89.73, 99.90) returns 1.0 directly; values of 99.90 and above, or NaN, go
    // on to consult fdata[53] and fdata[55].
    double pred = ((fdata[ 41 ] != 15.0F) ? 
        (fdata[ 42 ] < 89.73410034179688F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 44 ])? (fdata[ 43 ] < 92.29911804199219F) ? 
            (fdata[ 29 ] < 0.01562500186264515F) ? (fdata[ 25 ] < 0.0312500037252903F) ? 
                (fdata[ 2 ] < 369.5F) ? 0.0F : (fdata[ 30 ] < 0.8250000476837158F) ? 0.0F : (fdata[ 16 ] < 0.5500000715255737F) ? 
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 47 ])? 0.0F : 1.0F ) : 1.0F : 0.0F : 0.0F : 1.0F : 1.0F ) : 
            (fdata[ 42 ] < 99.89974975585938F) ? 1.0F : (fdata[ 53 ] < 0.5F) ? (fdata[ 55 ] < 0.5F) ? 0.0F : 1.0F : 0.0F : 
                (fdata[ 11 ] < 3.0F) ? 1.0F : 0.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {2,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {0,0,8,0};
}
