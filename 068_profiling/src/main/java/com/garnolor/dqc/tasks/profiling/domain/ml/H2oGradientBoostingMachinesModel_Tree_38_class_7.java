/*
 * Picks a leaf of a decision tree; data[67] at or above 0.5 returns 0.07409993. Under it, data[23]
 * at 0.98535 separates a branch with the data[31] and data[34] bitset tests from one with numeric
 * tests on data[27], data[9], data[1] and data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_7 {
  static final double score0(double[] data) {
    // Example: data[67]=0, data[23]=1, data[27]=0.1 and data[9]=40 gives 0.052798778.
    double pred = ((data[67] < 0.5D?(data[23] < 0.9853516817092896D?(data[10] != 2.0D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?(data[5] < 15.226545333862305D? -0.09570986F : -0.09566782F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])? -0.09565676F : -0.09565658F)):(data[37] < 915.5D? -0.0956781F : -0.09572625F)):(data[27] < 0.1796875149011612D?(data[9] < 35.5D? 0.08274894F : 0.052798778F):(data[1] < 414.5D? -0.09571059F :(data[50] < 0.5D? -0.095680326F : -0.09565572F)))): 0.07409993F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -27, -17, -73, -12, -33, -1, -2, -1, -1, 3};
  public static final byte[] GRPSPLIT1 = {-73, -1, 94, 114, 122, -39, -14, 23, -37, -1};
}
