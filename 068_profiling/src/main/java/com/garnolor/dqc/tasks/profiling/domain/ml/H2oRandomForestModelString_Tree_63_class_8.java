/*
 * Walks a small decision tree over one row: data[86] or data[84] not below 0.5 returns 1.0, and
 * data[45] is tested only when data[11] < 4.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_8 {
  static final double score0(double[] data) {
    double pred = (data[86] < 0.5 ?   (data[84] < 0.5 ? (data[11] < 4.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])) ? 0.0F : 1.0F : 0.0F) : 1.0F) : 1.0F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {32, -112, 2, 0};
}
