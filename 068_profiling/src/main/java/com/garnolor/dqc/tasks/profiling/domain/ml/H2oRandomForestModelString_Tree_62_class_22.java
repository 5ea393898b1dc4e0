/*
 * Maps a feature row to 0 or 1 through one fixed tree that splits first on data[39] at 146.0 and
 * has no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_62_class_22 {
  static final double score0(double[] data) {
    // For example, data[39]=200, data[20]=0.2, data[0]=5000 and data[23]=0.6 return 1.0.
    double pred = (data[39] < 146.0 ? (data[15] < 0.2412109673023224 ? (data[23] < 0.9355469942092896 ? (data[9] < 753.0 ? 0.0F : 1.0F) : (data[8] < 33.5 ? (data[24] < 0.5000000596046448 ? 0.0F : 1.0F) : 1.0F)) : 1.0F) : (data[20] < 0.5000000596046448 ? (data[0] < 7480.0 ? (data[23] < 0.5039063096046448 ? 0.0F : 1.0F) : 1.0F) : 1.0F));
    return pred;
  }
}
