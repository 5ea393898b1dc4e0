/*
 * Scores one feature row with a fixed decision tree of threshold splits; any data[28] below about
 * 0.9902 scores 0.0, and a NaN is treated as above the cut.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_49_class_7 {
  static final double score0(double[] data) {
    double pred = (!(data[28] < 0.9902344942092896D) ? (!(data[39] < 3.0D) ? (!(data[7] < 1.5342210531234741D) ? 1.0F : (!(data[14] < 0.5000000596046448D) ? 0.0F : (!(data[4] < 853.5D) ? 1.0F : 0.0F))) : (!(data[2] < 781.5D) ? (!(data[67] < 0.5D) ? 1.0F : (!(data[7] < 1.461162805557251D) ? 1.0F : 0.0F)) : 0.0F)) : 0.0F);
    return pred;
  }
}
