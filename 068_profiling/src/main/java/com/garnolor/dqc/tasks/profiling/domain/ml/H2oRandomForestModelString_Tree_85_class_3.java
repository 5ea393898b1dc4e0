/*
 * Evaluates a 0/1 decision tree on fdata, where an fdata[96] of 0.5 or more, or NaN, returns 1.0
 * immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_3 {
  static final double score0(double[] fdata) {
    // fdata[7] is thresholded at 2.0016 or at 3.1274, depending on whether fdata[25] is below
    // 0.03125. When fdata[11] is 21.5 or more, fdata[10] must equal exactly 3.0 to give 1.0.
    double pred = ((fdata[ 96 ] < 0.5F) ? (fdata[ 21 ] < 0.1533203274011612F) ? 
        (fdata[ 11 ] < 21.5F) ? (fdata[ 71 ] < 0.5F) ? 
            (fdata[ 95 ] < 0.5F) ? 0.0F : 1.0F : 0.0F : (fdata[ 10 ] != 3.0F) ? 0.0F : 1.0F : (fdata[ 30 ] < 0.1367187649011612F) ? 
                (fdata[ 25 ] < 0.0312500037252903F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? 0.0F : 
                    (fdata[ 3 ] < 49.5F) ? (fdata[ 7 ] < 2.0015625953674316F) ? 0.0F : 1.0F : 0.0F ) : 
                    (fdata[ 7 ] < 3.127441883087158F) ? 0.0F : 1.0F : 1.0F : 1.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
}
