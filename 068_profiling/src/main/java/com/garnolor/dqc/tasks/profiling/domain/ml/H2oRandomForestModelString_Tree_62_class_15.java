/*
 * Walks one fixed decision tree over a feature row and returns 0, 1, 0.4 or 0.5625, with data[72]
 * at 0.5 choosing between a deep subtree holding three category tests and a single split on
 * data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_15 {
  static final double score0(double[] data) {
    // For example, data[72]=0, data[32] outside GRPSPLIT0, data[9]=20, data[23]=0.05 and
    // data[71]=1 reach the 0.5625 leaf.
    double pred = (data[72] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 34, (int)data[32]) ? (data[9] < 17.5 ? 0.0F : (data[23] < 0.1093750149011612 ? (data[71] < 0.5 ? (data[27] < 0.2656250298023224 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0F : (data[23] < 0.005468750838190317 ? 0.4F : 0.0F))) : 0.0F) : 0.5625F) : 0.0F)) : 1.0F) : (data[9] < 14.5 ? 0.0F : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
}
