/*
 * Walks a fixed decision tree over one row, branching at the root on whether data[8] equals 3.0;
 * the equal side reads data[76], data[39], data[1], data[71] and data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_14 {
  static final double score0(double[] data) {
    double pred = (data[8] != 3.0 ?         (data[41] < 29.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0F : (data[1] < 886.5 ? 0.0F : 0.16666667F) : (data[39] < 49.5 ? 1.0F : 0.0F) ) :   (data[76] < 0.5 ? (data[39] < 29.5 ? 0.0F : (data[1] < 222.5 ? 0.8333333F : (data[71] < 0.5 ? (data[41] < 58.0 ? 0.0F : (data[1] < 1304.5 ? 1.0F : 0.0F)) : 0.0F))) : 1.0F) );
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 0, 0, 1};
}
