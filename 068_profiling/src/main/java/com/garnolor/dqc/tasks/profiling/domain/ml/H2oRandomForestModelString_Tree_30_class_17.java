/*
 * Scores one decision tree with plain numeric and equality splits, branching first on whether
 * data[11] equals 15.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_17 {
   static final double score0(double[] data) {
      // If data[11] is 15, data[25] at or above 0.6621094346 gives 1.0; a NaN there also gives
      // 1.0, because the comparison is false.
      double pred = data[11] != 15.0 ? (data[9] < 17.5 ? (data[77] < 0.5 ? (data[43] < 99.88839721679688 ? (data[28] < 0.5468750596046448 ? 0.0F : (data[9] != 16.0 ? (data[37] < 500.5 ? (data[13] < 0.5 ? 0.0F : 1.0F) : 0.0F) : 1.0F)) : (data[37] < 235.5 ? 0.6666667F : (data[79] < 0.5 ? (data[2] < 714.5 ? 0.0F : (data[10] < 0.5 ? 1.0F : 0.0F)) : 0.0F))) : 1.0F) : 0.0F) : (data[25] < 0.6621094346046448 ? 0.0F : 1.0F);
      return pred;
   }
}
