/*
 * Returns 1.0 on only one path: fdata[28] below 0.00098, fdata[37] not below 313.5, fdata[4] below
 * 3273.5, fdata[64] below 0.5, and fdata[47] passing the GRPSPLIT0 test at offset 21.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_19 {
  static final double score0(double[] fdata) {
    double pred = ((fdata[ 28 ] < 0.0009765626164153218F) ? 
        (fdata[ 37 ] < 313.5F) ? 0.0F : (fdata[ 4 ] < 3273.5F) ? (fdata[ 64 ] < 0.5F) ? (!GenModel.bitSetContains(GRPSPLIT0, 21, (int)fdata[ 47 ])? 0.0F : 1.0F ) : 0.0F : 0.0F : 0.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,16};
}
