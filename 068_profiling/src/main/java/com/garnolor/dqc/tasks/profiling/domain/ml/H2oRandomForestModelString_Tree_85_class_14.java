/*
 * Scores one decision tree on fdata with leaves of 0.0, 0.2, 0.3 and 1.0. An fdata[76] of 0.5 or
 * more returns 1.0 immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_14 {
  static final double score0(double[] fdata) {
    // Both 1.0 leaves under fdata[11] < 5.5 also need fdata[11] to equal 3.0 exactly, so a value
    // such as 2.0 or 4.0 ends at 0.0 there.
    double pred = ((fdata[ 76 ] < 0.5F) ? (fdata[ 12 ] < 2.5F) ? (fdata[ 11 ] < 5.5F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 32 ])? 0.0F : (fdata[ 71 ] < 0.5F) ? 
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 47 ])? 0.0F : (fdata[ 11 ] != 3.0F) ? 0.0F : (fdata[ 72 ] < 0.5F) ? (fdata[ 1 ] < 225.5F) ? 1.0F : 0.0F : 1.0F ) : 0.3F ) : 
                (fdata[ 8 ] < 9.5F) ? (fdata[ 7 ] < 1.4594727754592896F) ? 0.0F : (fdata[ 87 ] < 0.5F) ? (fdata[ 72 ] < 0.5F) ? (fdata[ 1 ] < 740.5F) ? 0.0F : 0.2F : 0.0F : 0.0F : 0.0F : 0.0F : 1.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
