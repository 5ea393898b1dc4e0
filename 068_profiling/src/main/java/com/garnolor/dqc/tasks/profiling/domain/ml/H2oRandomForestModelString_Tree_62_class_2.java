/*
 * Scores a feature row with one fixed decision tree whose leaves are 0 or 1, using three byte
 * arrays as the category sets tested on data[32], data[45] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_2 {
  static final double score0(double[] data) {
    // data[39] >= 742.5 returns 1.0 and data[27] >= 0.01367187686264515 returns 0.0 at once, and a
    // NaN in either fails the < test and so takes that early exit.
    double pred = (data[39] < 742.5 ? (data[27] < 0.01367187686264515 ? (data[37] < 79.5 ? (data[4] < 156674.0 ? (data[75] < 0.5 ? (data[22] < 0.002966772299259901 ? (!GenModel.bitSetContains(GRPSPLIT0, 57, (int)data[32]) ? 0.0F : 1.0F) : 0.0F) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : 1.0F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? (data[5] < 15.226545333862305 ? (data[57] < 0.5 ? (data[56] < 0.5 ? 0.0F : 1.0F) : 1.0F) : 0.0F) : 1.0F)) : 0.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {0,8,0,0};
  public static final byte[] GRPSPLIT2 = {0,48,2,0};
}
