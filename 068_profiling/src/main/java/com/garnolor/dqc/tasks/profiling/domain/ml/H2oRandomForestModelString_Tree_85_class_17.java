/*
 * Evaluates a 0/1 tree on fdata. Both of its bit-set splits read fdata[47], each against a
 * different array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_17 {
  static final double score0(double[] fdata) {
    // An fdata[28] not below 0.99023 is settled by GRPSPLIT1 alone. Otherwise, an fdata[37] of
    // 4995 or more retests fdata[28] against 0.04908.
    double pred = ((fdata[ 28 ] < 0.9902344942092896F) ? 
        (fdata[ 37 ] < 4995.0F) ? (fdata[ 10 ] < 0.5F) ? (fdata[ 80 ] < 0.5F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? 0.0F : 1.0F ) : 0.0F : 0.0F : 
            (fdata[ 42 ] < 93.85964965820312F) ? (fdata[ 28 ] < 0.04907645285129547F) ? (fdata[ 82 ] < 0.5F) ? 1.0F : 0.0F : 0.0F : 
                0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 47 ])? 0.0F : 1.0F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {16,8,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {6,64,0,0};
}
