/*
 * Scores one 0/1 decision tree on fdata. An fdata[41] of exactly 3.0 reduces scoring to a single
 * fdata[9] test, while any other value, NaN included, enters a deeper tree with bit-set tests on
 * fdata[49] and fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_2 {
  static final double score0(double[] fdata) {
    // fdata[25] is tested at 0.0078 and then at 0.00525, so only values in [0.00525, 0.0078) can
    // reach the fdata[39] test there. Example: fdata[41]=3.0 with fdata[9]=20 gives 1.0.
    double pred = ((fdata[ 41 ] != 3.0F) ? 
        (fdata[ 37 ] < 79.5F) ? (fdata[ 6 ] < 5.5F) ? 0.0F : 
            (fdata[ 7 ] < 1.2941728830337524F) ? 0.0F : (fdata[ 1 ] < 1772.5F) ? 0.0F : (fdata[ 50 ] < 0.5F) ? 1.0F : 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 49 ])? (fdata[ 25 ] < 0.007812500931322575F) ? 
                (fdata[ 26 ] < 0.1250000149011612F) ? (fdata[ 25 ] < 0.005249023903161287F) ? 0.0F : (fdata[ 39 ] < 241.5F) ? 0.0F : 1.0F : 0.0F : (fdata[ 39 ] < 762.5F) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 47 ])? 0.0F : (fdata[ 26 ] < 0.07500000298023224F) ? 
                    (fdata[ 21 ] < 0.17500002682209015F) ? (fdata[ 39 ] < 10.5F) ? (fdata[ 30 ] < 0.2500000298023224F) ? 1.0F : 0.0F : 
                        (fdata[ 30 ] < 0.5000000596046448F) ? (fdata[ 7 ] < 1.3359203338623047F) ? 1.0F : 0.0F : 0.0F : 0.0F : 0.0F ) : 1.0F : 1.0F ) : 
                            (fdata[ 9 ] < 16.0F) ? 0.0F : 1.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,16,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
