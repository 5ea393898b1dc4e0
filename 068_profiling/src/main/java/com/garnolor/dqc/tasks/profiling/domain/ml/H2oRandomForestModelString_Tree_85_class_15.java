/*
 * Evaluates one decision tree on fdata through numeric thresholds and three bit-set tests on
 * fdata[33], fdata[31] and fdata[47], returning a leaf between 0.0 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_15 {
  static final double score0(double[] fdata) {
    // fdata[28] is tested twice, and only values below 0.01394 can reach the fractional leaves.
    // For example, fdata[37]=300 with fdata[6]=10 gives 0.6666667.
    double pred = ((fdata[ 28 ] < 0.0991211086511612F) ? (fdata[ 37 ] < 6155.5F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 33 ])? 
            (!GenModel.bitSetContains(GRPSPLIT1, 49, (int)fdata[ 31 ])? (fdata[ 7 ] < 1.920385479927063F) ? 0.0F : (fdata[ 28 ] < 0.013938904739916325F) ? 
                (fdata[ 8 ] < 15.5F) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[ 47 ])? 0.0F : (fdata[ 37 ] < 462.5F) ? (fdata[ 6 ] < 13.5F) ? 0.6666667F : 
                    0.0F : 0.85714287F ) : 0.0F : 1.0F : 1.0F ) : 1.0F ) : 1.0F : 0.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,0,64};
  public static final byte[] GRPSPLIT1 = new byte[] {1};
  public static final byte[] GRPSPLIT2 = new byte[] {0,0,0,1};
}
