/*
 * Scores one tree; data[3] below 173.5 leads to a set test on the truncated data[47], and a hit
 * returns 0.09595447.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_11 {
  static final double score0(double[] data) {
    // With data[3] of 173.5 or more, or NaN, every leaf is negative, and data[30] not below
    // 0.9980469942092896 gives -0.09732605.
    double pred = data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[5] < 15.226545333862305 ? -0.09568929F : -0.09566189F) : -0.095719606F) : (data[37] < 937.5 ? -0.095668264F : -0.09572409F)) : 0.09595447F) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.0742187574505806 ? -0.095655724F : -0.095653825F) : -0.09566555F) : -0.09732605F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
