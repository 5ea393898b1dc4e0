/*
 * Scores one decision tree over fdata using numeric thresholds, exact-equality tests on fdata[11]
 * and six categorical bit-set lookups through GenModel.bitSetContains. Every path ends in a 0.0 or
 * 1.0 leaf, and nothing is kept between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_4 {
  static final double score0(double[] fdata) {
    // Only an fdata[11] of exactly 2.0 goes right; a NaN satisfies != and goes left. On the left,
    // an fdata[1] of 222.5 or more gives 0.0 at once; on the right, an fdata[39] of 28 or more
    // does too.
    double pred = ((fdata[ 11 ] != 2.0F) ? 
        ((fdata[ 1 ] < 222.5F) ? (fdata[ 22 ] < 0.0016688095638528466F) ? 
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 49 ])? 
            (!GenModel.bitSetContains(GRPSPLIT1, 26, (int)fdata[ 32 ])? 
                (fdata[ 2 ] < 41.5F) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[ 46 ])? 0.0F : 
                    (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[ 32 ])? 0.0F : 
                        (fdata[ 1 ] < 23.5F) ? 1.0F : ((fdata[ 11 ] != 4.0F) ? 0.0F : 1.0F ) ) ) : 0.0F : 1.0F ) : 1.0F ) : 
                (fdata[ 82 ] < 0.5F) ? (fdata[ 12 ] < 5.5F) ? 0.0F : (fdata[ 37 ] < 95.0F) ? 1.0F : 0.0F : 1.0F : 0.0F ) : ((fdata[ 39 ] < 28.0F) ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[ 35 ])? 0.0F : (fdata[ 9 ] < 11.5F) ? 
                (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)fdata[ 47 ])? (fdata[ 60 ] < 0.5F) ? ((fdata[ 42 ] < 93.85964965820312F) ? 1.0F : 0.0F ) : 1.0F : 1.0F ) : 0.0F ) : 0.0F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,-128,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0,0,2};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT4 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT5 = new byte[] {0,0,32,0};
}
