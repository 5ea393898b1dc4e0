/*
 * Walks a fixed decision tree over one row: data[10] equal to 2.0 returns a fixed leaf at once;
 * otherwise data[9], data[47], data[71], data[33], data[69] and data[12] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_15 {
  static final double score0(double[] data) {
    double pred = (data[10] != 2.0  ?         (data[9] < 20.5 ? 0.0F :   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? data[71] < 0.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33])) ? data[69] < 0.5 ? data[12] < 3.5 ? 0.0F : 1.0F : 0.0F : 1.0F : 1.0F) : 0.6F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 0, 32, 0};
  static public final byte[] GRPSPLIT1 = {0, 0, 0, 64};
}
