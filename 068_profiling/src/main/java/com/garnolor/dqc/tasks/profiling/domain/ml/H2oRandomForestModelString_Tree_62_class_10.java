/*
 * Scores a feature row with one fixed decision tree whose first split, on data[39] at 1.5, picks
 * one of two subtrees; its leaves are 0, 1 or 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_10 {
  static final double score0(double[] data) {
    // For example, data[39]=2, data[37]=200, data[49] in GRPSPLIT1, data[11]=10, data[23]=0.5 and
    // data[21]=0.1 reach the 0.5 leaf.
    double pred = (data[39] < 1.5 ? (data[1] < 277.5 ? (data[9] < 33.5 ? (data[27] < 0.9843751192092896 ? 0.0F : (data[12] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? 0.0F : (data[23] < 0.8750001192092896 ? 0.0F : 1.0F)) : 0.0F)) : (data[26] < 0.1250000149011612 ? 0.0F : (data[89] < 0.5 ? 1.0F : 0.0F))) : 0.0F) : (data[37] < 196.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? 0.0F : (data[11] < 9.5 ? 0.0F : (data[23] < 0.7968751192092896 ? (data[21] < 0.1875000149011612 ? 0.5F : 0.0F) : 0.0F)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
