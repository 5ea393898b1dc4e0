/*
 * Walks a fixed decision tree over one row, splitting first on whether data[8] equals exactly 9.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_11 {
  static final double score0(double[] data) {
    // GRPSPLIT0 and GRPSPLIT1 hold identical bits and both test the int-cast data[47], one on each
    // side of the root split.
    double pred = (data[8] != 9.0  ?         (data[23] < 0.9355469942092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0F : (data[8] < 9.5 ? 1.0F : 0.6F)) : (data[43] < 92.85714721679688 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0F : 1.0F : 0.0F));
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 0, 16, 0};
  static public final byte[] GRPSPLIT1 = {0, 0, 16, 0};
}
