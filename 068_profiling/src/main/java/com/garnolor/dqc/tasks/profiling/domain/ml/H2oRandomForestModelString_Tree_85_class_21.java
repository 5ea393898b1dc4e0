/*
 * Scores one tree on fdata. An fdata[41] below 34.5 yields at most 0.16666667, and every 1.0 leaf
 * lies on the other side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_21 {
  static final double score0(double[] fdata) {
    // Past the fdata[47] test, an fdata[39] below 61.5 checks fdata[42], fdata[73] and fdata[74].
    // From 61.5 up to 437.5, the fdata[49] test decides, and higher values give 0.0.
    double pred = ((fdata[ 41 ] < 34.5F) ? (fdata[ 71 ] < 0.5F) ? 0.0F : (fdata[ 9 ] < 11.5F) ? 0.16666667F : 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? 0.0F : (fdata[ 39 ] < 61.5F) ? 
        (fdata[ 42 ] < 93.57182312011719F) ? (fdata[ 73 ] < 0.5F) ? (fdata[ 74 ] < 0.5F) ? (fdata[ 9 ] < 10.5F) ? 1.0F : 0.0F : 1.0F : 1.0F : 0.0F : 
        (fdata[ 39 ] < 437.5F) ? (fdata[ 23 ] < 0.5000000596046448F) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 49 ])? 0.0F : 1.0F ) : 0.0F : 0.0F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,1};
  public static final byte[] GRPSPLIT1 = new byte[] {0,0,16,0};
}
