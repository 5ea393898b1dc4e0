/*
 * Walks a fixed decision tree over one feature row; data[10] < 2.5 leads to a branch keyed on
 * data[9] with category sets on data[47] and data[49], and the other side uses only data[6] and
 * data[51].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_0 {
  static final double score0(double[] data) {
    double pred = (data[10] < 2.5 ? (data[9] < 44.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0F : 1.0F : (data[7] < 3.2249951362609863 ? (data[9] < 55.5 ? (data[12] < 3.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ? 0.0F : 1.0F) : 0.0F) : 1.0F)) :   (data[6] < 28.0 ? 1.0F : (data[51] < 0.5 ? 0.0F : 1.0F) ));
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 1, 0, 48};
  static public final byte[] GRPSPLIT1 = {0, 0, 1, 0};
}
