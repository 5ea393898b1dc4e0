/*
 * Scores a shallow 0/1 tree on fdata built almost entirely from bit-set lookups, each with its own
 * nonzero offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_20 {
  static final double score0(double[] fdata) {
    // When fdata[41] is below 1.5, the fdata[47] and fdata[35] tests must both pass; otherwise the
    // fdata[32] test alone decides.
    double pred = ((fdata[ 41 ] < 1.5F) ? (!GenModel.bitSetContains(GRPSPLIT0, 24, (int)fdata[ 47 ])? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 13, (int)fdata[ 35 ])? 0.0F : 1.0F ) ) : (!GenModel.bitSetContains(GRPSPLIT2, 15, (int)fdata[ 32 ])? 0.0F : 1.0F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,16};
  public static final byte[] GRPSPLIT1 = new byte[] {1,1,1,-128,-120,2};
  public static final byte[] GRPSPLIT2 = new byte[] {3,84,33,104,4,104,-55,93};
}
