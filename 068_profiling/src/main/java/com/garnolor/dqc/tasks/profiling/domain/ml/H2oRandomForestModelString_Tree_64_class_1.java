/*
 * Walks a fixed decision tree over one row, branching first on whether data[8] equals exactly 9.0;
 * NaN compares unequal and takes the left branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_1 {
  static final double score0(double[] data) {
    double pred = (data[8] != 9.0  ?         (data[55] < 0.5 ? 0.0F : (data[11] < 9.5 ? 0.0F : (data[52] < 0.5 ? 0.0F : 1.0F)) ) : (data[43] < 92.85714721679688 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0F : 1.0F : 0.6666667F));
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
