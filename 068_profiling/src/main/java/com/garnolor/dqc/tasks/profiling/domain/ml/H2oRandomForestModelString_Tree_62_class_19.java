/*
 * Returns 0, 1 or 0.61538464 through one small fixed tree, and a data[39] of exactly 7.0 returns
 * 1.0 when data[9] < 13.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_62_class_19 {
  static final double score0(double[] data) {
    double pred = (data[39] != 7.0 ? (data[27] < 0.8535157442092896 ? (data[27] < 0.7584954500198364 ? 0.0F : 0.61538464F) : 0.0F) : (data[9] < 13.0 ? 1.0F : 0.0F));
    return pred;
  }
}
