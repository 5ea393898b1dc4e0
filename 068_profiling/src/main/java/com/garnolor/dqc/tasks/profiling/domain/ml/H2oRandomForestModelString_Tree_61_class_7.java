/*
 * Walks one fixed decision tree over a feature row and returns 0 or 1 from the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_7 {
  static final double score0(double[] data) {
    // Any row with data[69] >= 0.5, or NaN there, returns 1.0 without reading the category test on
    // data[49].
    double pred = (data[69] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[2] < 669.5 ? 0.0F : (data[12] < 2.5 ? (data[2] < 882.5 ? (data[2] < 709.5 ? 1.0F : 0.0F) : 0.0F) : (data[7] < 2.170870780944824 ? (data[25] < 0.0312500037252903 ? (data[7] < 1.7359930276870728 ? 0.0F : 1.0F) : 0.0F) : 0.0F))) : 1.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,0,32,0};
}
