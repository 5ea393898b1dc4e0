/*
 * Scores a feature row with one fixed decision tree that returns 0 or 1, splitting data[39] at
 * 40.5 at the root and again at 248.5 deep in the right subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_21 {
  static final double score0(double[] data) {
    // For example, data[39]=300, data[37]=100 and data[47] in GRPSPLIT3 return 1.0, and on the
    // left side only data[37] in [214.5, 500.5) with data[11] < 2.5 reaches 1.0 past the set
    // tests.
    double pred = (data[39] < 40.5 ? (data[27] < 0.0019531252328306437 ? (data[58] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 14, (int)data[34]) ? (data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.0F : (data[72] < 0.5 ? (data[37] < 500.5 ? (data[37] < 214.5 ? 0.0F : (data[11] < 2.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F)) : 0.0F) : 1.0F) : 0.0F) : 0.0F) : (data[37] < 79.5 ? (data[27] < 0.4980469346046448 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : (data[12] < 4.0 ? 1.0F : 0.0F)) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? 0.0F : (data[39] < 248.5 ? 0.0F : 1.0F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0,0,0,-128};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
  public static final byte[] GRPSPLIT3 = {0,0,0,1};
}
