/*
 * Walks a fixed decision tree over one row; data[82] < 0.5 leads to tests on data[3], data[81],
 * data[6] and data[37] and to two category sets on data[47], and otherwise data[42] and data[37]
 * decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_18 {
  static final double score0(double[] data) {
    double pred = (data[82] < 0.5 ?   (data[3] < 608.5 ? (data[81] < 0.5 ? (data[6] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0F : 1.0F : 0.0F) : 1.0F) : (data[37] < 99.0 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0F : 1.0F)) : (data[42] < 92.76830291748047 ? (data[37] < 79.5 ? 0.0F : 1.0F) : 1.0F));
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 6, 0, 0};
  static public final byte[] GRPSPLIT1 = {0, 0, 2, 0};
}
