/*
 * Scores one tree: 1.0 only when data[37] is below 10.5 and the truncated data[45] level is in
 * GRPSPLIT0, otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_8 {
  public static final byte[] GRPSPLIT0 = {32,20,7,0,}; 
  static final double score0(double[] data) {
    double pred =      (data[37] < 10.5 // GA_count_1
      ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45] /* DA_enum_list_2 */) ? 1.0F
      : 0.0F)
    : 0.0F);
    return pred;
  }
}
