/*
 * Maps a feature row to 0, 1 or 0.72727275 through one small fixed tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_62_class_12 {
  static final double score0(double[] data) {
    // data[11] >= 33.5 gives 0.72727275 once data[39] < 1.5, data[1] >= 776.5 and data[9] >= 33.5.
    double pred = (data[39] < 1.5 ? (data[1] < 776.5 ? 0.0F : (data[9] < 33.5 ? 0.0F : (data[11] < 33.5 ? (data[8] < 30.5 ? 0.0F : (data[8] < 32.5 ? 0.0F : 1.0F)) : 0.72727275F))) : 0.0F);
    return pred;
  }
}
