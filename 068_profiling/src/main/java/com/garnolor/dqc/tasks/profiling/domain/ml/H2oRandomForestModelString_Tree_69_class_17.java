/*
 * Scores one row of data with a fixed decision tree, returning 0, 0.6666667 or 1; one branch
 * checks data[47] against the GRPSPLIT0 set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_17 {
  static final double score0(double[] data) {
    double pred;
    // A data[27] below 0.9990, or a data[12] of 1.5 or more, returns 0. E.g. data[27]=1,
    // data[12]=0, data[50]=0, data[2]=100 and data[5]=8 give 0.6666667.
    pred = (double)data[27] < 0.9990235567092896D ? 0.0F : ((double)data[12] < 1.5D ? ((double)data[50] < 0.5D ? ((double)data[2] < 669.5D ? ((double)data[5] < 15.226545333862305D ? ((double)data[5] < 7.570072650909424D ? 0.0F : ((double)data[5] < 9.33283519744873D ? 0.6666667F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : ((double)data[28] < 0.5000000596046448D ? 0.0F : 1.0F)))) : 0.0F) : ((double)data[2] < 961.5D ? ((double)data[30] < 0.8281251192092896D ? 0.0F : ((double)data[63] < 0.5D ? ((double)data[3] < 80.5D ? 0.0F : ((double)data[55] < 0.5D ? 1.0F : 0.0F)) : 0.0F)) : ((double)data[25] < 0.6562500596046448D ? ((double)data[0] < 2823.0D ? ((double)data[12] < 0.5D ? 1.0F : 0.0F) : 0.0F) : 1.0F))) : 0.0F) : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
