/*
 * Scores a feature row with one fixed decision tree rooted at a category test on data[34], and
 * every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_16 {
  static final double score0(double[] data) {
    // data[34] in GRPSPLIT0 returns 1.0; otherwise data[43] splits at 92.36886596679688, and on
    // its high side data[27] < 0.9960938692092896 returns 1.0 directly.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? (data[43] < 92.36886596679688 ? (data[30] < 0.9960938692092896 ? 0.0F : (data[16] < 0.1093750149011612 ? (data[28] < 0.5312500596046448 ? 0.0F : (data[25] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.0F)) : (data[25] < 0.5000000596046448 ? (data[10] < 2.0 ? 1.0F : 0.0F) : 0.0F))) : (data[27] < 0.9960938692092896 ? 1.0F : (data[2] < 892.5 ? (data[40] < 2.0 ? (data[27] < 0.9991456270217896 ? 1.0F : 0.0F) : 1.0F) : 0.0F))) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-6,43,0,0};
  public static final byte[] GRPSPLIT1 = {0,0,8,0};
}
