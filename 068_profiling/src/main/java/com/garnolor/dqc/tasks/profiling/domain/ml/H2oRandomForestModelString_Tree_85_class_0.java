/*
 * Scores one decision tree on fdata with leaves of 0.0 or 1.0. Its two categorical splits both
 * read fdata[47], each through a different bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_0 {
  static final double score0(double[] fdata) {
    // An fdata[41] at or above 2.5, or NaN, ends at 0.0. Below that, an fdata[37] of 937.5 or more
    // is decided by fdata[10] and GRPSPLIT1.
    double pred = ((fdata[ 41 ] < 2.5F) ? 
        (fdata[ 37 ] < 937.5F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? 
            (fdata[ 51 ] < 0.5F) ? (fdata[ 9 ] < 22.5F) ? 0.0F : 
                (fdata[ 12 ] < 9.5F) ? (fdata[ 26 ] < 0.07500000298023224F) ? 
                    (fdata[ 7 ] < 3.2062087059020996F) ? 0.0F : (fdata[ 25 ] < 0.40000003576278687F) ? 0.0F : 1.0F : 0.0F : 1.0F : 1.0F : 1.0F ) : 
            (fdata[ 10 ] < 2.5F) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 47 ])? 0.0F : 1.0F ) : 1.0F : 0.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,32,0,2};
  public static final byte[] GRPSPLIT1 = new byte[] {0,1,0,56};
}
